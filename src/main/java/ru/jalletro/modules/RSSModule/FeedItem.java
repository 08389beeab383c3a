package ru.jalletro.modules.RSSModule;

import java.io.Serializable;

/**
 * One item of a feed. It is written to the feed cache with ObjectOutputStream, so it holds only
 * Strings.
 */
public class FeedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";
	private String link = "";
	private String description = "";
	private String pubDate = "";
	private String imageUrl = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
