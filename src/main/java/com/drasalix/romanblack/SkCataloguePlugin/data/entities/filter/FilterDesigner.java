package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Looks of the filter panes, the reset button and the grid cells. Sizes are in dp, font sizes in
 * sp, colours are ARGB.
 */
public class FilterDesigner implements Serializable {

    /**
     * Four separate instances, so changing one design leaves the others as they are.
     */
    public MenuDesign menuDesign = new MenuDesign();
    public MenuDesign subMenuDesign = new MenuDesign();
    public MenuDesign resetButtonDesign = new MenuDesign();
    public MenuDesign gridDesign = new MenuDesign();

    public static class MenuDesign implements Serializable {
        /**
         * Defaults to 0, which as ARGB is fully transparent; the same holds for color and
         * textColor.
         */
        public int backgroundColor;
        public CellDesign cellNormal = new CellDesign();
        public CellDesign cellSelected = new CellDesign();
        public CellDesign cellChecked = new CellDesign();
        public SeparatorDesign separatorDesign = new SeparatorDesign();
    }

    public static class CellDesign implements Serializable {
        public int color;
        public int width;
        /**
         * In dp. FilterAdapter scales it by density, e.g. 48 at density 2.0 gives 96 px.
         */
        public int height;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public TextDesign titleDesign = new TextDesign();
        public TextDesign descriptionDesign = new TextDesign();
        public ImageDesign imageDesign = new ImageDesign();
    }

    public static class TextDesign implements Serializable {
        public float fontSize = 14;
        /**
         * 0 makes FilterAdapter leave the line count untouched.
         */
        public int numberOfLines;
        public int textColor;
        /** "bold", "italic" or "". */
        public String fontWeight = "";
        /** "left", "center" or "right". */
        public String textAlignment = "left";
        public String text = "";
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
    }

    public static class ImageDesign implements Serializable {
        /** Not serialized: set again after the designer is read from its cache. */
        public transient Bitmap thumbBitmap;
    }

    /** One pixel row of the divider per colour. */
    public static class SeparatorDesign implements Serializable {
        public ArrayList<Integer> color = new ArrayList<Integer>();
    }
}
