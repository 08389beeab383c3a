/*
 * Grid cell container that keeps the width its parent gives it and derives its height from the
 * width-to-height ratio passed to setSizes. It scales its padding by the same factor as the width.
 * The base padding from the last setPadding call is kept apart from the scaled padding that
 * onMeasure applies, so repeated measures start from the same values.
 */
package com.peldelin.btabletu734133p1058075.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Substrate view for grid cell resizing
 */
public class WidgetAdaptiveCell extends FrameLayout {
	
    private int mItemHeight, mItemWidth;
    /**
     * Width divided by height from setSizes; onMeasure divides the measured width by it to get the
     * height.
     */
    private float mFRatio;
    /**
     * Padding as last set from outside, which onMeasure scales; onMeasure sets its own through
     * super.setPadding, so it never scales an already scaled value.
     */
    private int mBasePaddingLeft, mBasePaddingTop;
    
    /**
     * Each constructor installs these AbsListView params, so a list or grid parent sizes the cell
     * to fill its slot.
     */
    AbsListView.LayoutParams mlp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    public WidgetAdaptiveCell(Context context) {
		super(context);
		this.setLayoutParams( mlp );
	}

    public WidgetAdaptiveCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams( mlp );
    }

    public WidgetAdaptiveCell(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs,defStyle);
    	this.setLayoutParams( mlp );
    }
    
	public void setSizes( int w, int h ) {
    	this.mItemWidth = w;
    	this.mItemHeight = h;
    	this.mFRatio = (float)w/(float)h;
    }

	/**
	 * Measures twice: first with the parent's specs to learn the width, then with exact specs. For
	 * example, setSizes(200, 100) with a measured width of 300 gives a scale of 1.5, so a base
	 * padding of 10 becomes 15 and the height becomes 300 / 2 = 150. Relies on setSizes having set
	 * non-zero sizes first.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int measuredWidth = this.getMeasuredWidth();
    	float widthScale = (float)measuredWidth/(float)mItemWidth;

    	this.scaleFonts( this, widthScale );    	
    	/// scale padding
    	int leftPadding = this.mBasePaddingLeft;
    	int topPadding = this.mBasePaddingTop;
    	leftPadding = Math.round( leftPadding*widthScale );
    	topPadding = Math.round( topPadding*widthScale );
    	super.setPadding( leftPadding, topPadding, leftPadding, topPadding );
    	// keep the item aspect ratio
    	int newHeight = Math.round( measuredWidth/mFRatio );
        super.onMeasure( MeasureSpec.makeMeasureSpec( measuredWidth, MeasureSpec.EXACTLY ), MeasureSpec.makeMeasureSpec( newHeight, MeasureSpec.EXACTLY ) );
    }
    
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        this.mBasePaddingLeft = left;
        this.mBasePaddingTop = top;
        super.setPadding(left, top, right, bottom);
    }

    protected void scaleFonts(ViewGroup v, float ratio) {
        for(int i=0; i <v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                scaleFonts((ViewGroup) c, ratio);
            }
        }
    }

}
