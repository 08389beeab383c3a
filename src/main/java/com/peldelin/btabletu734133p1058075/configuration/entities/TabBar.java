/*
 * Serializable settings for a tab bar: its height, the minimum width of an item, and a background
 * image with its display mode. These default to 80, 80, an empty URL and the centered mode. The
 * nested TabBarItem keeps a title and an action id per instance, while its image URL and paddings
 * are static and so shared by all items.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;

public class TabBar implements Serializable {

    private int height = 80;
    private int minItemWidth = 80;
    /**
     * Takes its mode names from TWidget's BG_IMG_MODE_ constants, so the same string values apply
     * to both classes.
     */
    private String bgImgMode = TWidget.BG_IMG_MODE_CENTER;
    /**
     * Empty by default, whereas TWidget's background URL starts as null.
     */
    private String bgImageUrl = "";

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMinItemWidth() {
        return minItemWidth;
    }

    public void setMinItemWidth(int minItemWidth) {
        this.minItemWidth = minItemWidth;
    }

    public String getBgImgMode() {
        return bgImgMode;
    }

    public void setBgImgMode(String bgImgMode) {
        this.bgImgMode = bgImgMode;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public static class TabBarItem implements Serializable {

        /**
         * These five fields are static, so a single image URL and a single set of paddings serve
         * every TabBarItem. Changing them through the class changes them for all items. Java
         * serialization writes only the instance fields title and actionId, so these static values
         * are not saved with an item.
         */
        private static String imageUrl = "";
        private static int paddingLeft = 0;
        private static int paddingTop = 0;
        private static int paddingRight = 0;
        private static int paddingBottom = 0;
        /**
         * Per-item fields, both empty by default.
         */
        private String title = "";
        private String actionId = "";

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }
    }
}
