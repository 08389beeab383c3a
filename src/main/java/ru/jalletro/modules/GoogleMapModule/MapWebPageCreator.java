package ru.jalletro.modules.GoogleMapModule;

import java.util.ArrayList;

/**
 * Fills the raw map page with the module's points: the template's placeholder becomes a
 * JavaScript array of markers {lat, lng, title, subtitle, description, icon}.
 */
public class MapWebPageCreator {
	private static final String POINTS_PLACEHOLDER = "__MAP_POINTS__";

	public static String createMapPage(String template, ArrayList<MapItem> items) {
		StringBuilder points = new StringBuilder();
		for (MapItem item : items) {
			// Commas go only between entries, so the array has no trailing comma.
			if (points.length() > 0)
				points.append(",\n");
			points.append("{lat: ").append(item.getLatitude())
					.append(", lng: ").append(item.getLongitude())
					.append(", title: ").append(jsString(item.getTitle()))
					.append(", subtitle: ").append(jsString(item.getSubtitle()))
					.append(", description: ").append(jsString(item.getDescription()))
					.append(", icon: ").append(jsString(item.getIconUrl()))
					.append("}");
		}
		// Every occurrence of the placeholder is replaced; a template without it comes back
		// unchanged.
		return template.replace(POINTS_PLACEHOLDER, points.toString());
	}

	/**
	 * A JavaScript string literal of the text, or null.
	 */
	private static String jsString(String text) {
		// Null becomes the JavaScript null literal, not the text "null".
		if (text == null)
			return "null";
		StringBuilder sb = new StringBuilder("\"");
		// Escapes quote, backslash, newline and carriage return, so a"b becomes "a\"b".
		for (char c : text.toCharArray()) {
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
