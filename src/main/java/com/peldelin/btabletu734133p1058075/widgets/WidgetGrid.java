/*
 * A frame that wraps a ScrollView holding a vertical LinearLayout of header, GridView and footer.
 * The grid measures its full height, so the whole stack scrolls as one. Views built from XML reach
 * the header or footer through addView, which follows a cursor, currentView: setCurrentViewTo
 * places it on a decor, addView puts a view inside it and steps down into that view, and
 * backCurrentView steps back up. Each measure picks the column count for the current screen
 * orientation, sizes the frame through WidgetRendering, and scrolls to the top once.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.peldelin.btabletu734133p1058075.action.OnAWItemClickListener;
import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetAdapter;
import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetContentSize;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetAdaptiveInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetScrollInterface;

import java.util.Hashtable;

public class WidgetGrid extends FrameLayout implements WidgetInterface, WidgetAdaptiveInterface {

	final String LOG_TAG = "WidgetGrid";

	/**
	 * Column counts used by onMeasure, chosen by the screen orientation at the time of each
	 * measure.
	 */
	public int columns_landscape = 1;
	public int columns_portrait = 1;

	public WidgetGridGrid gridView;

	ScrollView scrollView;
	WidgetGridDecor headerView;
	WidgetGridDecor footerView;
	
	LinearLayout ll; // need for display header and footer
	
	WidgetContentSize itemSize = new WidgetContentSize();

	public enum enDecorType {
		header,
		footer
	}
	// for detect where we add views dinamically
	public View currentView = null;

	/**
	 * Attributes of this outer frame; the inner grid keeps its own in WidgetGridGrid.
	 */
	private WidgetAttrs mWidgetAttrsGrid;
	
	Context mCtx;

	// Set once the scroll view has been reset to the top after the first measure.
	private boolean mScrollReset = false;

	public WidgetGrid(Context context) {
		super(context);
			
		mWidgetAttrsGrid = new WidgetAttrs(this);
		mCtx = context;

		scrollView = new ScrollView(mCtx);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
		
		headerView = new WidgetGridDecor(mCtx);
		footerView = new WidgetGridDecor(mCtx);
			
		ll = new LinearLayout(mCtx);
		ll.setOrientation(LinearLayout.VERTICAL);
				
		// The grid sits between header and footer; a transparent cache color hint lets the
		// backgrounds set by setGridBackground show through.
		gridView = new WidgetGridGrid(mCtx);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setScrollContainer(true);
						
		if (headerView != null) {
			ll.addView(headerView);
		}			
		ll.addView(gridView);
		if (footerView != null) {
			ll.addView(footerView);
		}
		
		scrollView.addView(ll);
		
		// addView is overridden here, so the scroll view goes through the FrameLayout implementation
		super.addView(scrollView);
		
		mWidgetAttrsGrid.setLayout();
	}

	@Override
	public void applyXmlAttrs(Hashtable<String, String> attrTable) {
		mWidgetAttrsGrid.applyXmlAttrs(attrTable);
	}

	@Override
	public void attrSetSize(Hashtable<String, String> attrTable) {
		mWidgetAttrsGrid.attrSetSize(attrTable);
	}

	@Override
	public void attrSetMargin(Hashtable<String, String> attrTable) {
		mWidgetAttrsGrid.attrSetMargin(attrTable);
	}

	public void setBgModeImage(Bitmap bitmap) {
		mWidgetAttrsGrid.setBgModeImage(bitmap);
	}

	// set/getWidgetAttrs are using to set attributes to this GridList parent
	@Override
	public WidgetAttrs getWidgetAttrs() {
		return mWidgetAttrsGrid;
	}
	@Override
	public void setWidgetAttrs(WidgetAttrs attrs) {
		mWidgetAttrsGrid = attrs;
	}
	
	@Override
	public WidgetAction getAction() {
		return null;
	}
	@Override
	public void setAction(WidgetAction act) {
	}

	/**
	 * Must be called before the first addView, because currentView starts null and addView drops
	 * any view while currentView is not a ViewGroup.
	 */
	public void setCurrentViewTo(enDecorType decorType)  {
					
		switch (decorType) {
			case header:
				currentView = headerView;
				break;
			case footer:
				currentView = footerView;
				break;
			default:
		}
	}
	
	/**
	 * A view that is not a ViewGroup still becomes currentView, so later addView calls are dropped
	 * until backCurrentView moves the cursor up.
	 */
	@Override
	public void addView(View view) {
		if (currentView instanceof ViewGroup) {
			((ViewGroup)currentView).addView(view);
			// we have to assign here exactly new view because of this maybe
			// we want to add another view in it later
			currentView = view;			
		}
	}

	// returns WidgetGrid.currentView into its parent
	// it is need we fill WidgetGrid from XML theory
	// and we do such structure <header><image/><image/><image/></header> 
	// and we have to return currentView to header each time new view added to header after previous 
	// to not add all Views in the last child of header view
	public void backCurrentView() {
		// currentView must not be null. Called with the cursor on the header or footer, it moves
		// to the inner LinearLayout that holds them.
		View parentView = (View)currentView.getParent();
		if (parentView != null) {
			currentView = parentView;
		}
	}

	/**
	 * "img" starts a download onto the grid. A non-empty "color" is parsed by Color.parseColor,
	 * and a value it rejects is logged and the grid is made transparent. A missing key leaves that
	 * part unchanged.
	 */
	public void setGridBackground(Hashtable<String, String> attrTable) {
		String imgURL = attrTable.get("img");
		if (imgURL != null) {
			DownloadBitmapTask.downloadBackground(imgURL, gridView);			
		}
		
		String strColor = attrTable.get("color");
		if (strColor != null && !strColor.equals("")) {
			
			int intColor;
			try {
				intColor = Color.parseColor(strColor);
				gridView.setBackgroundColor(intColor);
			} catch (IllegalArgumentException e) {
				Log.d(LOG_TAG, "setGridBackground: wrong value for Color: " + strColor); 
				gridView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	
	/**
	 * These attributes go to the inner grid's own WidgetAttrs, not to the frame's
	 * mWidgetAttrsGrid.
	 */
	public void setGridBackgroundMode(Hashtable<String, String> attrTable) {
		gridView.mWidgetAttrsGridGrid.applyXmlAttrs(attrTable);
	}

	@Override
	public void setAdapter(WidgetAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnAWItemClickListener itemClick) {
		gridView.setOnItemClickListener(itemClick);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The column count is reset on every measure, so a rotation takes effect on the next
		// layout pass.
		int orientation = mCtx.getResources().getConfiguration().orientation;

		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(columns_landscape);
		} else {
			gridView.setNumColumns(columns_portrait);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		int xMeasured = getMeasuredWidth();
		int yMeasured = getMeasuredHeight();
		int newXY[] = WidgetRendering.onMeasureWidget(mWidgetAttrsGrid, widthMeasureSpec, heightMeasureSpec, xMeasured, yMeasured);

		super.onMeasure(newXY[0], newXY[1]);

		// The reset to the top is done after the first measure only; later passes, such as the
		// relayout when an image arrives, keep the user's scroll.
		if (mScrollReset) return;
		mScrollReset = true;
		// Posting defers the scroll until the current layout pass has finished, when the content
		// has its size.
		scrollView.post(new Runnable() {
		   @Override
		   public void run() {
			   scrollView.scrollTo(0, 0); 			   
		   }
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * The GridView inside the scroll view. It has its own WidgetAttrs, ignores size and margin
	 * attributes, and has no action.
	 */
	public class WidgetGridGrid extends GridView implements WidgetInterface {
		private WidgetAttrs mWidgetAttrsGridGrid = new WidgetAttrs(this);

		public WidgetGridGrid(Context context) {
			super(context);
		}

		@Override
		public void applyXmlAttrs(Hashtable<String, String> attrTable) {
			mWidgetAttrsGridGrid.applyXmlAttrs(attrTable);
		}

		@Override
		public void attrSetSize(Hashtable<String, String> attrTable) {
		}

		@Override
		public void attrSetMargin(Hashtable<String, String> attrTable) {
		}

		@Override
		public WidgetAttrs getWidgetAttrs() {
			return mWidgetAttrsGridGrid;
		}
		@Override
		public void setWidgetAttrs(WidgetAttrs attrs) {
			mWidgetAttrsGridGrid = attrs;
		}
		
		@Override
		public WidgetAction getAction() {
			return null;
		}
		@Override
		public void setAction(WidgetAction act) {
		}
		
		// measures all rows so the grid takes its full height inside the scroll view
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		 
			// Integer.MAX_VALUE >> 2 is the largest size that fits in the size bits of a
			// MeasureSpec. With AT_MOST the GridView reports the height of all its rows, and that
			// height is written back into its layout params.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);

			super.onMeasure(widthMeasureSpec, expandSpec);
			android.view.ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		}
	}

	/**
	 * A header or footer holder. It starts as MATCH_PARENT in both directions, and on each measure
	 * it rewrites its LinearLayout params from the content size, where -1 in either dimension
	 * means unset.
	 */
	public class WidgetGridDecor extends FrameLayout implements WidgetScrollInterface {

		WidgetContentSize widgetContentSize = new WidgetContentSize();
		
		public WidgetGridDecor(Context context) {
			super (context);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		
			this.setLayoutParams(lp);
		}
		
		
		@Override
		public void setContentSize(Hashtable<String, String> attrsTable) {		
			widgetContentSize.setContentSize(attrsTable);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The parent must be a LinearLayout, as the inner layout is, or the cast throws;
			// getLayoutParams is cast to LinearLayout params for the same reason.
			int parentOrientation = ((LinearLayout)getParent()).getOrientation();			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();

			if (widgetContentSize.width != -1 &&
				widgetContentSize.height != -1) {
				if (parentOrientation == LinearLayout.HORIZONTAL) {
					// Masking with 0x3fffffff keeps the size bits and drops the two mode bits, as
					// MeasureSpec.getSize does. Example: height 200 and content 300 by 100 give
					// width 600.
					int specHeight = heightMeasureSpec & 0x3fffffff;
					float heightRatio = (float)specHeight/widgetContentSize.height;
					
					int lpWidth = Math.round(heightRatio * widgetContentSize.width);
					int lpHeight = specHeight; 
					
					lp.width = lpWidth;
					lp.height = lpHeight;	
				}
				
				if (parentOrientation == LinearLayout.VERTICAL) {
					// Example: width 720 and content 360 by 100 give a ratio of 2.0, so width 720
					// and height 200.
					int specWidth = widthMeasureSpec & 0x3fffffff;
					float widthRatio = (float)specWidth/widgetContentSize.width;
					
					int lpWidth = specWidth; 
					int lpHeight = Math.round(widthRatio * widgetContentSize.height);
					
					lp.height = lpHeight;
					lp.width = lpWidth;	
				}				
			}
			// only one side of the content size is set: apply it along the parent orientation
			else
			{ 
				// if header/footer vertical
				if (parentOrientation == LinearLayout.VERTICAL) {
					// In a vertical parent only the height counts; a width given alone is ignored,
					// and with neither set the params stay unchanged.
					if (widgetContentSize.height != -1) {
						lp.height = Math.round(widgetContentSize.height);
					}
				} 
				if (parentOrientation == LinearLayout.HORIZONTAL) {
					if (widgetContentSize.width != -1) {
						lp.width = Math.round(widgetContentSize.width);							
					}				
				}
				
			}
													
			// super.onMeasure still works from the specs passed in. The rewritten params are read
			// when the parent LinearLayout next builds this view's specs.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
		}
	}

}
