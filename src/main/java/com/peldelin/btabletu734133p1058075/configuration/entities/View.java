/*
 * Serializable holder of a view's ordered SubView list.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class View implements Serializable {
    private ArrayList<SubView> subViews = new ArrayList<>();
    
    public ArrayList<SubView> getSubViews() {
        return subViews;
    }

    public void setSubViews(ArrayList<SubView> subViews) {
        this.subViews = subViews;
    }

    public void addSubView(SubView subView) {
        // setSubViews can store null, so the list is recreated before appending.
        if (subViews == null) subViews = new ArrayList<>();
        subViews.add(subView);
    }
}
