package ru.jalletro.modules.GoogleMapModule;

/**
 * One point of the map module's data: its texts, its position in degrees and the URL of its pin
 * image (null for the map's default pin).
 */
public class MapItem {
	private String title;
	private String subtitle;
	private String description;
	/**
	 * Degrees as doubles; MapWebPageCreator writes them into the page unchanged.
	 */
	private double latitude;
	private double longitude;
	private String iconUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
