/*
 * Holds the size, margin, alignment, background, opacity, tap animation, target view and action
 * settings of one configured widget, as a serializable bean read through WidgetInterface. The
 * public constants name the values that the action, align, bgImgMode, tapAnimation and openInView
 * fields take, and several field defaults match them. Every setter stores its argument as given,
 * except setAlpha, which clamps it into 0..1.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;

import ru.jalletro.api.configuration.entities.WidgetInterface;

public class TWidget implements Serializable, WidgetInterface {

    /**
     * Values for action; setAction accepts any string, and the field starts as an empty string
     * rather than one of these.
     */
    public static final String ACTION_HOME = "home";
    public static final String ACTION_BACK = "back";
    public static final String ACTION_FULLSCREEN = "fullscreen";
    public static final String ACTION_MENU = "menu";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_SEARCHVARIANTS = "searchvariants";
    /**
     * Values for align; the field's default has the same text as ALIGN_CENTER.
     */
    public static final String ALIGN_TOP = "top";
    public static final String ALIGN_BOTTOM = "bottom";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_CENTER = "center";
    /**
     * Values for bgImgMode, which TabBar also uses for its own default.
     */
    public static final String BG_IMG_MODE_TOP_LEFT = "TopLeft";
    public static final String BG_IMG_MODE_TOP = "Top";
    public static final String BG_IMG_MODE_TOP_RIGHT = "TopRight";
    public static final String BG_IMG_MODE_RIGHT = "Right";
    public static final String BG_IMG_MODE_BOTTOM_RIGHT = "BottomRight";
    public static final String BG_IMG_MODE_BOTTOM = "Bottom";
    public static final String BG_IMG_MODE_BOTTOM_LEFT = "BottomLeft";
    public static final String BG_IMG_MODE_LEFT = "Left";
    public static final String BG_IMG_MODE_CENTER = "Center";
    public static final String BG_IMG_MODE_SCALE_TO_FILL = "ScaleToFill";
    public static final String BG_IMG_MODE_SCALE_ASPECT_FIT = "ScaleAspectFit";
    public static final String BG_IMG_MODE_SCALE_ASPECT_FILL = "ScaleAspectFill";
    public static final String BG_IMG_MODE_PATTERN_TILED = "PatternTiled";
    public static final String BG_IMG_MODE_STRETCHABLE_FROM_CENTER = "StretchableFromCenter";
    /**
     * Value for tapAnimation; it equals the field's default of 0.
     */
    public static final int TAP_ANIMATION_NONE = 0;
    /**
     * Values for openInView; the default of 0 equals VIEW_MASTER.
     */
    public static final int VIEW_MASTER = 0;
    public static final int VIEW_DETAIL = 1;
    private int height = 0;
    private int width = 0;
    private boolean heightInPercents = false;
    private boolean widthInPercents = false;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private String align = "center";
    private int bgColor = 0;
    /**
     * Kept within 0..1 by setAlpha; the default of 1f already lies in that range.
     */
    private float alpha = 1f;
    /**
     * Starts null, unlike TabBar's background URL, which starts as an empty string.
     */
    private String bgImageUrl = null;
    private String bgImgMode = BG_IMG_MODE_CENTER;
    private int tapAnimation = 0;
    private long tapAnimationDuration = 500;
    private int openInView = 0;
    private String action = "";

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean isHeightInPercents() {
        return heightInPercents;
    }

    @Override
    public boolean isWidthInPercents() {
        return widthInPercents;
    }

    public void setHeightInPercents(boolean heightInPercents) {
        this.heightInPercents = heightInPercents;
    }

    public void setWidthInPercents(boolean widthInPercents) {
        this.widthInPercents = widthInPercents;
    }

    @Override
    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    @Override
    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    @Override
    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    @Override
    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Sets all four margins in one call, in left, top, right, bottom order; each value has the
     * same effect as the matching single setter.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    @Override
    public String getAlign() {
        return align;
    }

    /**
     * Stores any string, including null, without checking it against the ALIGN_ constants.
     */
    public void setAlign(String align) {
        this.align = align;
    }

    @Override
    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    /**
     * Clamps into 0..1. For example, 1.5 stores 1, -0.2 stores 0 and 0.4 is stored unchanged. NaN
     * fails both comparisons, so it is stored as is.
     */
    public void setAlpha(float alpha) {
        float tmpAlpha = alpha;

        if (tmpAlpha > 1) {
            tmpAlpha = 1;
        } else if (tmpAlpha < 0) {
            tmpAlpha = 0;
        }

        this.alpha = tmpAlpha;
    }

    @Override
    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    @Override
    public String getBgImgMode() {
        return bgImgMode;
    }

    /**
     * Stores any string without checking it against the BG_IMG_MODE_ constants.
     */
    public void setBgImgMode(String bgImgMode) {
        this.bgImgMode = bgImgMode;
    }

    @Override
    public int getTapAnimation() {
        return tapAnimation;
    }

    public void setTapAnimation(int tapAnimation) {
        this.tapAnimation = tapAnimation;
    }

    @Override
    public long getTapAnimationDuration() {
        return tapAnimationDuration;
    }

    public void setTapAnimationDuration(long tapAnimationDuration) {
        this.tapAnimationDuration = tapAnimationDuration;
    }

    @Override
    public int getOpenInView() {
        return openInView;
    }

    /**
     * Stores any int; only 0 and 1 have named constants.
     */
    public void setOpenInView(int openInView) {
        this.openInView = openInView;
    }

    @Override
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
