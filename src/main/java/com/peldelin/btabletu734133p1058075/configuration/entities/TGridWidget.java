/*
 * Describes a grid widget. It has separate layout names and column counts for portrait and
 * landscape, item and column sizes, an element background, the list of GridElement cells, and
 * optional header and footer Components. The item and column sizes start at ITEM_SIZE_DEFAULT,
 * which is -1, until they are set. findElementById links a cell to an action by comparing action
 * id strings.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TGridWidget extends TWidget implements Serializable {

	/**
	 * Holds a header or footer size and its content widget; the two boolean flags mark whether
	 * height and width are given in percents, and both start false.
	 */
	public static class Component implements Serializable {
		private int height = 0;
		private int width = 0;
		private boolean heightInPercents = false;
		private boolean widthInPercents = false;
		private TWidget contentWidget = null;
		public Component () {
			
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public boolean isHeightInPercents() {
			return heightInPercents;
		}
		public void setHeightInPercents(boolean heightInPercents) {
			this.heightInPercents = heightInPercents;
		}
		public boolean isWidthInPercents() {
			return widthInPercents;
		}
		public void setWidthInPercents(boolean widthInPercents) {
			this.widthInPercents = widthInPercents;
		}
		public TWidget getContentWidget() {
			return contentWidget;
		}
		public void setContentWidget(TWidget contentWidget) {
			this.contentWidget = contentWidget;
		}		
		
	}
	
	/**
	 * The layout constants carry the strings "portrait" and "landscape" and are the starting
	 * values of layoutPortrait and layoutLandscape.
	 */
	public static final String LAYOUT_VERTICAL = "portrait";
    public static final String LAYOUT_HORIZONTAL = "landscape";
    public static final int ITEM_SIZE_DEFAULT = -1;

    private String layoutPortrait = LAYOUT_VERTICAL;
    private String layoutLandscape = LAYOUT_HORIZONTAL;
    /**
     * Both column counts start at 1 until set.
     */
    private int columnsPortrait = 1;
    private int columnsLandscape = 1;
    private int columnSize = ITEM_SIZE_DEFAULT;
    private int itemHeight = ITEM_SIZE_DEFAULT;
    private int itemWidth = ITEM_SIZE_DEFAULT;

    /**
     * The element background mode starts as BG_IMG_MODE_CENTER from TWidget, the same default used
     * by GridElement and NavBar.
     */
    private String elementsBackgroundUrl = "";
    private String elementsBackgroundMode = BG_IMG_MODE_CENTER;
    private ArrayList<GridElement> elements = new ArrayList<GridElement>();
    private Component header = null;
    private Component footer = null;

    public String getLayoutPortrait() {
        return layoutPortrait;
    }

    public void setLayoutPortrait(String layoutPortrait) {
        this.layoutPortrait = layoutPortrait;
    }

    public String getLayoutLandscape() {
        return layoutLandscape;
    }

    public void setLayoutLandscape(String layoutLandscape) {
        this.layoutLandscape = layoutLandscape;
    }

    public int getColumnsPortrait() {
        return columnsPortrait;
    }

    public void setColumnsPortrait(int columnsPortrait) {
        this.columnsPortrait = columnsPortrait;
    }

    public int getColumnsLandscape() {
        return columnsLandscape;
    }

    public void setColumnsLandscape(int columnsLandscape) {
        this.columnsLandscape = columnsLandscape;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public ArrayList<GridElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<GridElement> elements) {
        this.elements = elements;
    }

    /**
     * Appends elements in order and recreates the list if setElements had set it to null.
     */
    public void addElement(GridElement element) {
        if (elements == null) {
            elements = new ArrayList<GridElement>();
        }

        elements.add(element);
    }

    /**
     * Searches the list in order and returns the first element whose action id equals id, or null
     * if none does. Appending "" turns a null argument into the string "null", so
     * findElementById(null) only matches an action id that is literally "null". With ids "3", "5",
     * "5", a search for "5" returns the second element.
     */
    public GridElement findElementById(String id) {
    	id += "";
    	for (int i = 0; i<elements.size(); i++) {
    		GridElement element = elements.get(i);
    		if (element.getActionId().equals(id)) {
    			return element;
    		}
    	}
    	return null;
    }

    public String getElementsBackgroundUrl() {
        return elementsBackgroundUrl;
    }

    public void setElementsBackgroundUrl(String elementsBackgroundUrl) {
        this.elementsBackgroundUrl = elementsBackgroundUrl;
    }

	public Component getHeader() {
		return header;
	}
	
	public void setHeader(Component header) {
		this.header = header;
	}
	
	public Component getFooter() {
		return footer;
	}
	
	public void setFooter(Component footer) {
		this.footer = footer;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public String getElementsBackgroundMode() {
		return elementsBackgroundMode;
	}

	public void setElementsBackgroundMode(String elementsBackgroundMode) {
		this.elementsBackgroundMode = elementsBackgroundMode;
	}
}
