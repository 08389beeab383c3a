package com.drasalix.romanblack.ShopingCartModule.data.entities;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The plug-in's look, read from the colorskin of the widget's data.
 */
public class UIConfig implements Serializable {

    /**
     * Written by UiConfigDAO with Java serialization. With no serialVersionUID, changing these
     * classes makes saved files unreadable, and the default is used instead.
     */
    public ColorSkin colorSkin = new ColorSkin();

    /**
     * Colours as ARGB values: color1 the background, color3 the product text, color4 the category
     * and order text, color5 the selected row.
     */
    public static class ColorSkin implements Serializable {

        public int color1 = Color.WHITE;
        public int color3 = Color.BLACK;
        public int color4 = Color.DKGRAY;
        public int color5 = Color.LTGRAY;
    }
}
