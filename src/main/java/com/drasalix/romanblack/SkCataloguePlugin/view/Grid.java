/*
 * Grid view whose column count follows screen orientation: callers store a landscape count and a
 * portrait count, and each measure pass applies the one that matches the current configuration
 * before GridView's normal measuring runs.
 */
package com.drasalix.romanblack.SkCataloguePlugin.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.GridView;

public class Grid extends GridView{
    private Context ctx;
    private int columnsPortrait;
    private int columnsLandscape;

    public Grid(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        this.ctx = context;
    }

    /**
     * Overrided constructor;
     * @param context context;
     * @param attrs set of attrs;
     */
    public Grid(Context context, AttributeSet attrs){
        super(context,attrs);
        this.ctx = context;
    }

    /**
     * Overrided constructor;
     * @param context context;
     */
    public Grid(Context context){
        super(context);
        this.ctx = context;
    }
    
    /**
     * The landscape count comes first and the portrait count second; until this is called, both
     * counts stay 0.
     */
    public void setColumnsCount(int columnsLand,int columnsPort){
        this.columnsLandscape = columnsLand;
        this.columnsPortrait = columnsPort;
    }

/**
 * Overrided method;
 * @param widthMeasureSpec see android docs;
 * @param heightMeasureSpec see android docs;
 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reading the orientation on every measure lets a rotation pick the other count with no
        // extra call, and it has to come before super.onMeasure so the new count is used in this
        // same pass.
        if(this.ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            Grid.this.setNumColumns(columnsLandscape);
        else Grid.this.setNumColumns(columnsPortrait);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
