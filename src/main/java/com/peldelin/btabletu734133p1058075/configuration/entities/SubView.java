/*
 * Groups an optional NavBar with an ordered list of widgets; AppConfigure.findGrid reads that list
 * through getWidgets when searching for the grid.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class SubView implements Serializable {
    
	private NavBar navBar = null;
    private ArrayList<TWidget> widgets = new ArrayList<TWidget>();


    public NavBar getNavBar() {
        return navBar;
    }

    public void setNavBar(NavBar navBar) {
        this.navBar = navBar;
    }

    public ArrayList<TWidget> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<TWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * Recreates the list if setWidgets had been given null, then appends the widget at the end.
     */
    public void addWidget(TWidget widget) {
        if (widgets == null) {
            widgets = new ArrayList<TWidget>();
        }
        widgets.add(widget);
    }

}
