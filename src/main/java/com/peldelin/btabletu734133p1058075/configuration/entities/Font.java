/*
 * Holds a label's font family, weight and size. Family and weight start at the FontInterface
 * constants FONT_FAMILY_DEFAULT and FONT_WEIGHT_NORMAL, and size starts at 0 until the setters
 * change them. The getters implement FontInterface.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;

import ru.jalletro.api.configuration.entities.FontInterface;

/**
 * A label's font as the configuration gives it: family, weight and size.
 */
public class Font implements Serializable, FontInterface {
	private String family = FONT_FAMILY_DEFAULT;
	private String weight = FONT_WEIGHT_NORMAL;
	private int size = 0;

	@Override
	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	@Override
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
