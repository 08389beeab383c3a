/*
 * Navigation bar button whose text, image URL and image path are each looked up by a type string.
 */
package ru.jalletro.api.configuration.entities;

public interface NavBarButtonInterface {
	String getText(final String type);
	String getImageUrl(final String type);
	String getImagePath(final String type);
}
