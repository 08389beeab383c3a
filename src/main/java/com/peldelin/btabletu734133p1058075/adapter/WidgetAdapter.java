/*
 * Serves list, grid and tab-bar cells for items that are built up field by field. addItem starts a
 * new item map and makes it current, and setCurrentItemViewType with setItemField, or
 * addItemAction, then store values in that map under an enItemViewTypes key. Each cell is a
 * WidgetAdaptiveCell wrapping a copy of the template view passed to setMasterView, made by
 * WidgetMaster.inflateByMaster, so setMasterView must be called before the first getView. getView
 * finds the image, title and description views in that copy by their enum tags and fills them from
 * the item at that position. All cells share the adapter's background drawable, image mode, item
 * size and padding.
 */
package com.peldelin.btabletu734133p1058075.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.LayoutBuilder;
import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster.enItemViewTypes;
import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.btabletu734133p1058075.widgets.WidgetGrid;
import com.peldelin.btabletu734133p1058075.widgets.WidgetTabbar;
import com.peldelin.btabletu734133p1058075.widgets.WidgetText;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetContentSize;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetBgDrawableInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WidgetAdapter extends BaseAdapter implements WidgetBgDrawableInterface {
    final String LOG_TAG = "WidgetAdapter";

    /**
     * Null until the first addItem call, so addItemAction and setItemField need addItem to have
     * run first.
     */
    Map<enItemViewTypes, Object> currentItemMap;
    private Drawable mBackgroundDrawable;
    /**
     * Holds the image mode from setItemImgMode; getView copies its mBgImgMode onto every cell's
     * template child.
     */
    public WidgetAttrs widgetAttrs = new WidgetAttrs(null);
    /**
     * One map per item, in adapter position order; getItem returns the map itself.
     */
    List<Map<enItemViewTypes, Object>> itemList;
    public Bitmap itemImg;
    Context mCtx;
    private View masterView = null;
    /**
     * Cell padding in pixels, used for grid cells only: width goes on the left and right, height
     * on the top and bottom.
     */
    WidgetContentSize padding = new WidgetContentSize();

    /**
     * Key under which the next setItemField call stores its value.
     */
    WidgetMaster.enItemViewTypes currentItemViewType;

    /**
     * A padding side of -1 is reset to 0, so getView's non-zero check skips padding until
     * setPadding supplies a value.
     */
    public WidgetAdapter( Context ctx ) {
        if ( padding.width == -1 )
            padding.width = 0;
        if ( padding.height == -1 )
            padding.height = 0;
        mCtx = ctx;
        itemList = new ArrayList<Map<enItemViewTypes, Object>>();
    }

    public void setItemImgMode(String imgMode) {
        this.widgetAttrs.setBgMode(imgMode);
    }

    @Override
	public int getCount() {
        return itemList.size();
    }

    @Override
	public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
	public long getItemId(int position) {
        return position;
    }

    public void setMasterView( View mView ) {
        masterView = mView;
    }

    /**
     * Scans items in order and returns the title of the first item whose action has the given ID,
     * or null if none matches. An item with no action makes getID throw, and the catch skips that
     * item instead of ending the search.
     */
    public String findButtonTitleById( int buttonId ) {
        String buttonTitle = null;
        if ( this.itemList != null ) {
            for ( int i=0; i<this.itemList.size(); i++ ) {
                Map<WidgetMaster.enItemViewTypes, Object> listItemMap = itemList.get(i);
                try {
                    WidgetAction iAction = (WidgetAction) listItemMap.get(WidgetMaster.enItemViewTypes.action);
                    if ( iAction.getID() == buttonId ) {
                        buttonTitle = (String) listItemMap.get(WidgetMaster.enItemViewTypes.title);
                        break;
                    }
                } catch (Exception e) {
                    Log.e("", "");
                }
            }
        }
        return buttonTitle;
    }

    public void addItem() {
        this.currentItemMap = new HashMap<WidgetMaster.enItemViewTypes, Object>();
        this.itemList.add(currentItemMap);
    }

    public void setCurrentItemViewType( enItemViewTypes newType ) {
        this.currentItemViewType = newType;
    }

    public void addItemAction( WidgetAction iAction ) {
        this.currentItemMap.put(WidgetMaster.enItemViewTypes.action, iAction);
    }

    /**
     * Stores the value under the key from the last setCurrentItemViewType call; a second call for
     * the same key replaces the earlier value.
     */
    public void setItemField(Object dataFieldText ) {
        this.currentItemMap.put(this.currentItemViewType, dataFieldText);
    }

    /**
     * Builds a cell only when the recycled view can't be reused. The per-item steps after the
     * if/else run for both new and recycled cells, so they must reset every field that a previous
     * item may have set.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a WidgetAdaptiveCell makes the cast throw; cell stays null
        // and a new cell is built.
        WidgetAdaptiveCell cell = null;
        try
        {
            cell = (WidgetAdaptiveCell) convertView;
        } catch (Exception e) {
        }

        View newChildView;
        if( cell == null )
        {
        	cell = new WidgetAdaptiveCell( mCtx );
            // inflate substrate view stub
            newChildView = WidgetMaster.inflateByMaster(mCtx, this.masterView);
            cell.addView(newChildView);

            ((WidgetBgDrawableInterface) newChildView).getWidgetAttrs().setBgMode(this.widgetAttrs.mBgImgMode);
     		((WidgetBgDrawableInterface) newChildView).setBackgroundDrawable(mBackgroundDrawable);

            // Grid cells take the item size so that WidgetAdaptiveCell can keep its aspect ratio;
            // see setItemSize.
            if ( parent instanceof WidgetGrid.WidgetGridGrid ) {
                cell.setSizes(this.mItemWidth, this.mItemHeight);
                if ( padding.width != 0 || padding.height != 0)
                {
                    cell.setPadding( padding.width, padding.height, padding.width, padding.height );
                }
            }
            View vTitle = cell.findViewWithTag(enItemViewTypes.title);

            // The template text size is scaled by AppSingleton.coef and set in pixels, so an alt
            // size of 12 with coef 1.5 gives 18 px. Long text is cut with an ellipsis at the end
            // instead of scrolling.
            if ( vTitle != null ) {
                ((WidgetText) vTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((WidgetText) vTitle).getAltTextSize()*AppSingleton.coef);
                ((TextView) vTitle).setHorizontallyScrolling(false);
                ((TextView) vTitle).setEllipsize(TextUtils.TruncateAt.END);
            }

            View vDescription = cell.findViewWithTag( enItemViewTypes.description );

            if ( vDescription != null ) {
                ((WidgetText) vDescription).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((WidgetText) vDescription).getAltTextSize()*AppSingleton.coef);
                ((TextView) vDescription).setHorizontallyScrolling(false);
                ((TextView) vDescription).setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            // A reused cell holds its template copy as its only child, added when the cell was
            // first built.
            newChildView = cell.getChildAt(0);
        }

        ((WidgetBgDrawableInterface) newChildView).getWidgetAttrs().setBgMode(this.widgetAttrs.mBgImgMode);
 		((WidgetBgDrawableInterface) newChildView).setBackgroundDrawable(mBackgroundDrawable);
        // Registers the child view with the AsyncDrawable through addNotified, the same way
        // inflateByMaster does for template backgrounds; this happens again on every bind.
        if ( mBackgroundDrawable instanceof DownloadBitmapTask.AsyncDrawable ) {
        	((DownloadBitmapTask.AsyncDrawable) mBackgroundDrawable).addNotified(newChildView);
        }

        // set master view sizes
        if ( parent instanceof WidgetGrid.WidgetGridGrid) {
            cell.setSizes(this.mItemWidth, this.mItemHeight);
            if ( padding.width != 0 || padding.height != 0)
            {
                cell.setPadding( padding.width, padding.height, padding.width, padding.height );
            }
        }
        // Tab bar cells also get the fixed item width in their layout params.
        if ( parent instanceof WidgetTabbar) {
            cell.setSizes(this.mItemWidth, this.mItemHeight);
            cell.getLayoutParams().width = this.mItemWidth;
        }

        // Fill text fields
        Map<WidgetMaster.enItemViewTypes, Object> item = (Map<enItemViewTypes, Object>) this.getItem(position);

        View vImage = cell.findViewWithTag(enItemViewTypes.image);
        if ( vImage != null ) {
            // Items without an image URL get the template's background back in a recycled view.
            String iUrl = (String) item.get(WidgetMaster.enItemViewTypes.image);
            if ( iUrl != null ) {
                DownloadBitmapTask.downloadBackground(iUrl, (WidgetBgDrawableInterface) vImage);
            } else {
                vImage.setBackgroundDrawable(this.masterView.findViewWithTag(enItemViewTypes.image).getBackground());
            }
        }
        // title
        View vT = cell.findViewWithTag(enItemViewTypes.title);
        if ( vT != null ) {
        	// set text
            String iTitleText = (String) item.get(enItemViewTypes.title);
            // A null title clears the recycled view's earlier text.
            if ( iTitleText != null ) {
                ((TextView) vT).setText(iTitleText);
            } else {
                ((TextView) vT).setText("");
            }
            // Stretches the title across its LinearLayout's cross axis: full width in a vertical
            // layout, full height in a horizontal one.
            if ( vT.getParent() instanceof LinearLayout ) {
            	// fill parent
            	LinearLayout tmpLayout = (LinearLayout) vT.getParent();
            	if ( tmpLayout.getOrientation() == LinearLayout.VERTICAL ) {
            		vT.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
            	} else
            	if ( tmpLayout.getOrientation() == LinearLayout.HORIZONTAL ) {
            		vT.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
            	}
            }
        }
        // description
        View vD = cell.findViewWithTag(enItemViewTypes.description);
        if ( vD != null ) {
            String iDescriptionText = (String) item.get(enItemViewTypes.description);
            if ( iDescriptionText != null ) {
                ((TextView) vD).setText(iDescriptionText);
            } else {
                ((TextView) vD).setText("");
            }
            // Same stretching as for the title.
            if ( vD.getParent() instanceof LinearLayout ) {
            	// fill parent
            	LinearLayout tmpLayout = (LinearLayout) vD.getParent();
            	if ( tmpLayout.getOrientation() == LinearLayout.VERTICAL ) {
            		vD.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
            	} else
            	if ( tmpLayout.getOrientation() == LinearLayout.HORIZONTAL ) {
            		vD.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
            	}
            }
        }
        // return view
        return cell;
    }


    /**
     * Item size in pixels from setItemSize; both values stay 0 until set.
     */
    private int mItemHeight, mItemWidth;
    
    public void setPadding( Hashtable<String,String> aTable ) {
    	padding.setContentSize( aTable );
    }

    /**
     * Reads integer strings under "height" and "width". Outside the nav bar they are scaled by
     * AppSingleton.coef and truncated, so "45" with coef 1.5 gives 67. A missing key keeps the
     * earlier value, and a non-integer string makes parseInt throw NumberFormatException.
     */
    public void setItemSize( Hashtable<String,String> aTable ){
		String param = null;

		// height
		param = aTable.get("height");
		if (param != null) {
			if (LayoutBuilder.inNavBar)
				mItemHeight = Integer.parseInt(param);
			else
				mItemHeight = (int) (Integer.parseInt(param) * AppSingleton.coef);
		}

		// width
		param = aTable.get("width");
		if (param != null) {
			if (LayoutBuilder.inNavBar)
				mItemWidth = Integer.parseInt(param);
			else
				mItemWidth = (int) (Integer.parseInt(param) * AppSingleton.coef);
		}
    }

	/**
	 * Only stored here; getView applies it to each cell's template child when the cell is next
	 * bound.
	 */
	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		this.mBackgroundDrawable=drawable;
	}

	@Override
	public Drawable getBackground(){
		return mBackgroundDrawable;
	}

	@Override
	public WidgetAttrs getWidgetAttrs() {
		return this.widgetAttrs;
	}

}
