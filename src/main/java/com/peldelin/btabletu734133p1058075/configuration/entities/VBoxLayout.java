/*
 * A TWidget that also keeps an ordered list of child widgets and a scroll width and height, and
 * exposes the list through ContainerInterface. Lookups return null or 0 instead of throwing when
 * an index is out of range.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class VBoxLayout extends TWidget implements Serializable, ContainerInterface {

    private int scrollWidth = 0;
    private int scrollHeight = 0;
    private ArrayList<TWidget> widgets = new ArrayList<>();

    public int getScrollWidth() {
        return scrollWidth;
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    public void setScrollHeight(int scrollHeight) {
        this.scrollHeight = scrollHeight;
    }

    @Override
    public void addWidget(TWidget tWidget) {
        // Recreates the list if it is null; duplicates and null widgets are appended as given.
        if (widgets == null) {
            widgets = new ArrayList<>();
        }
        widgets.add(tWidget);
    }

    @Override
    public TWidget getWidget(int position) {
        TWidget widget = null;

        // Any index below 0 or at or above the count yields null, and so does a null list.
        try {
            widget = widgets.get(position);
        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        }

        return widget;
    }

    @Override
    public int getWidgetsCount() {
        int count = 0;
        // Reports 0 when the list is null.
        try {
            count = widgets.size();
        } catch (NullPointerException e) {
            count = 0;
        }

        return count;
    }
}
