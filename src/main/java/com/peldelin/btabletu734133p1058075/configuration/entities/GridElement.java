/*
 * Describes one cell of a grid. Each instance carries its own title, description and action id.
 * The image URL, background image mode, background color, paddings, selection style and widget are
 * static fields shared by every GridElement. Setting any shared value through one element,
 * including the instance method setSelection, changes it for all elements at once. The nested
 * Selection class groups a gradient direction, a corner radius and its own four paddings.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;

public class GridElement implements Serializable {
    private String title = "";
    private String description = "";
    /**
     * Static, so one value for the whole class; Java serialization does not write static fields,
     * so a deserialized element reads whatever the class holds at that moment.
     */
    private static String imageUrl = "";
    private static String bgImgMode = TWidget.BG_IMG_MODE_CENTER;

    private static int paddingLeft = 0;
    private static int paddingTop = 0;
    private static int paddingRight = 0;
    private static int paddingBottom = 0;
    private static GridElement.Selection selection = new GridElement.Selection();

    private static TWidget widget = null;
    /**
     * The action id is text and TGridWidget.findElementById matches it with String.equals, so "07"
     * and "7" count as different ids.
     */
    private String actionId = "";

    private static int bgColor = 0;

    public static int getBgColor() {
        return bgColor;
    }

    public static void setBgColor(int aBgColor) {
        bgColor = aBgColor;
    }

    public static TWidget getWidget() {
        return widget;
    }

    public static void setWidget(TWidget aWidget) {
        widget = aWidget;
    }

    public GridElement() {

    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static void setImageUrl(String aImageUrl) {
        imageUrl = aImageUrl;
    }

    public static int getPaddingLeft() {
        return paddingLeft;
    }

    public static void setPaddingLeft(int aPaddingLeft) {
        paddingLeft = aPaddingLeft;
    }

    public static int getPaddingTop() {
        return paddingTop;
    }

    public static void setPaddingTop(int aPaddingTop) {
        paddingTop = aPaddingTop;
    }

    public static int getPaddingRight() {
        return paddingRight;
    }

    public static void setPaddingRight(int aPaddingRight) {
        paddingRight = aPaddingRight;
    }

    public static int getPaddingBottom() {
        return paddingBottom;
    }

    public static void setPaddingBottom(int aPaddingBottom) {
        paddingBottom = aPaddingBottom;
    }

    /**
     * Sets all four shared paddings in left, top, right, bottom order. For example, setPaddings(4,
     * 8, 4, 8) gives every element 4 on the sides and 8 above and below.
     */
    public static void setPaddings(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * Returns the shared Selection object itself, so changing its fields through one element
     * alters the selection style seen by every element.
     */
    public Selection getSelection() {
        return selection;
    }

    public void setSelection(Selection selection) {
        GridElement.selection = selection;
    }

    public static String getBgImgMode() {
        return bgImgMode;
    }

    public static void setBgImgMode(String aBgImgMode) {
        bgImgMode = aBgImgMode;
    }

    public static class Selection implements Serializable {

        /**
         * Codes stored in gradient; a new Selection starts with GRADIENT_VERTICAL, a corner radius
         * of zero and zero paddings.
         */
        public static final int GRADIENT_VERTICAL = 0;
        public static final int GRADIENT_HORIZONTAL = 1;

        private int gradient = GRADIENT_VERTICAL;
        private int cornerRadius = 0;
        private int paddingLeft = 0;
        private int paddingTop = 0;
        private int paddingRight = 0;
        private int paddingBottom = 0;

        public Selection() {
        }

        public int getGradient() {
            return gradient;
        }

        public void setGradient(int gradient) {
            this.gradient = gradient;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public void setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
        }
    }
}
