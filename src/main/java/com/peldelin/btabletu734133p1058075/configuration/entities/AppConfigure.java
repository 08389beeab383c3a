/*
 * Holds the top-level configuration of the app: one View and the list of AppAction entries.
 * getAppAction finds an action by numeric id. findGrid walks the view's sub-views and their
 * widgets depth-first, descending into VBoxLayout and HBoxLayout containers through findInLayout,
 * and returns the first TGridWidget it meets. The grid field is set and read only through its own
 * accessors and is independent of findGrid.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class AppConfigure implements Serializable {
	private View view = null;	
	private ArrayList<AppAction> actions = new ArrayList<AppAction>();

    /**
     * Scans the actions in list order and returns the first whose id parses to actionId. For ids
     * "a", "5", "7" and actionId 7: parsing "a" throws NumberFormatException, which is swallowed;
     * "5" does not match; the third action is returned. Returns null when the list is null, is
     * empty or has no match.
     */
    public AppAction getAppAction(int actionId) {
    	if (actions == null) {
            return null;
        } else if (actions.isEmpty()) {
            return null;
        }
    	
    	for (int i=0; i<actions.size(); i++) {
    		try {
	    		if (Integer.parseInt(actions.get(i).getId()) == actionId) {
	    			return actions.get(i);
	    		}
    		} catch (Exception e) {;
    		
    		}
    	}

        return null;
    }

    public void addAppAction(AppAction appAction) {
        if (actions == null) {
            actions = new ArrayList<AppAction>();
        }
        actions.add(appAction);
    }
    
    public ArrayList<AppAction> getActions() {
    	return actions;
    }
    
    public TGridWidget findGrid() {
		if (view != null) {
			ArrayList<SubView> tmpSubViews = view.getSubViews();
    		
    		
    		for (int i = 0; i<tmpSubViews.size(); i++) {
    			SubView tmpSV = tmpSubViews.get(i);
    			ArrayList<TWidget> tmpWidgets = tmpSV.getWidgets();
    			
    			for (int j = 0; j<tmpWidgets.size(); j++) {
    				TWidget tmpWidget = tmpWidgets.get(j);
    				if (tmpWidget instanceof TGridWidget) {
    					return (TGridWidget) tmpWidget;
    				} else
    					if (tmpWidget instanceof VBoxLayout || tmpWidget instanceof HBoxLayout) {
    						TGridWidget foundGrid = findInLayout(tmpWidget);
    						if (foundGrid != null) {
    							return foundGrid;
    						}
    					}
    			}
    		}
    	}    	
    	
    	return null;
    }
    
    private TGridWidget findInLayout(TWidget pWidget) {
    	ContainerInterface layout = null;
    	if (pWidget instanceof ContainerInterface) {
    		layout = (ContainerInterface) pWidget;
    	}
    	
    	if (layout != null) {    	
    		for (int i = 0; i<layout.getWidgetsCount(); i++) {
    			TWidget tmpWidget = layout.getWidget(i);
    			if (tmpWidget instanceof TGridWidget) {
    				return (TGridWidget) tmpWidget;
    			} else
    				if (tmpWidget instanceof VBoxLayout || tmpWidget instanceof HBoxLayout) {
						TGridWidget foundGrid = findInLayout(tmpWidget);
						if (foundGrid != null) {
							return foundGrid;
						}
					}
    		}
    	}
    	
    	return null;
    }

    private TGridWidget grid;    
    public TGridWidget getGrid() {
    	return grid;
    }
    public void setGrid(TGridWidget grid) {
    	this.grid = grid;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
