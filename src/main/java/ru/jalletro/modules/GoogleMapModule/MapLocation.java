package ru.jalletro.modules.GoogleMapModule;

/**
 * A position built from degrees and kept in microdegrees (degrees * 1e6), the unit the module
 * divides by 1e6 again. Its title is the text of its row in the point menu.
 */
public class MapLocation {
	private final int latitudeE6;
	private final int longitudeE6;
	private String title;
	private String subtitle;
	private String description;

	public MapLocation(double latitude, double longitude) {
		// Rounded rather than truncated: 55.7558261 gives 55755826. ±180 degrees is ±180000000,
		// well within int.
		latitudeE6 = (int) Math.round(latitude * 1e6);
		longitudeE6 = (int) Math.round(longitude * 1e6);
	}

	public int getLatitude() {
		return latitudeE6;
	}

	public int getLongitude() {
		return longitudeE6;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return title;
	}
}
