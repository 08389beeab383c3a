/*
 * Builds a template view tree from parsed attribute tables and copies that tree for each adapter
 * cell. parseAddMasterView creates a view for a tag type and opens it with addMasterView. The
 * first view opened becomes the root, and each later one nests under the view that was current.
 * closeMasterView attaches the current view to its parent and steps back up, so open and close
 * calls must be balanced like nested tags. inflateByMaster copies a finished template recursively
 * and keeps each view's tag, so WidgetAdapter can find the title, description and image views.
 */
package com.peldelin.btabletu734133p1058075.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.btabletu734133p1058075.widgets.BoxLayout;
import com.peldelin.btabletu734133p1058075.widgets.WidgetSimple;
import com.peldelin.btabletu734133p1058075.widgets.WidgetText;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

import java.util.Hashtable;
import java.util.Stack;

/**
 * Implement widget interactions and their nesting
 */

public class WidgetMaster {
	final static String LOG_TAG = "WidgetMastering";

	/**
	 * Keys for item fields and tags on template views; action is only used as an item key and gets
	 * no view.
	 */
	public static enum enItemViewTypes {
		widget, // WidgetSimple (Layout)
		image, // WidgetSimple
		delimiter, // WidgetSimple
		description, // WidgetText
		title, // WidgetSimple
		action
	}

	public static enum enMasterWidgetTypes {
		VBoxLayout, HBoxLayout
	}

	// Attributes
	Context mCtx;

	// root view
	private View rootView = null;

	// current and parent Views for correct nesting design tree
	// nothing is inserted into the tree until the current view
	// is closed
	private View currentView = null;

	public View getRootView() {
		return this.rootView;
	}

	public void setRootView( View rootView ) {
		this.rootView = rootView;
	}

	public View getCurrentView() {
		return this.currentView;
	}

	public void setCurrentView( View currentView ) {
		this.currentView = currentView;
	}

	private ViewGroup parentView = null;

	public ViewGroup getParentView() {
		return this.parentView;
	}

	public void setParentView( ViewGroup parentView ) {
		this.parentView = parentView;
	}

	public WidgetMaster(Context ctx) {
		this.mCtx = ctx;
	}

	// to track parentView upper true parent
	private static boolean hasDelimiter = false;
	/**
	 * Saves each enclosing parent while a nested view is open; stepUpMasterView pops it back.
	 */
	private Stack<View> parentViewStack = new Stack<View>();

	/**
	 * Opening a view while another is current casts the current one to ViewGroup, so an image,
	 * title, description or delimiter must be closed before anything else is opened.
	 */
	public void addMasterView( View view ) {
		if( this.currentView == null )
		{ // First item (root parent)
			this.rootView = view;
		}
		else
		{
			this.parentViewStack.push(this.parentView);
			this.parentView = (ViewGroup) this.currentView;
		}
		this.currentView = view;
	}

	/**
	 * The widget case needs a "type" of "VBoxLayout" or "HBoxLayout"; any other or missing value
	 * is logged and nothing is opened. The action type creates no view.
	 */
	public void parseAddMasterView( enItemViewTypes enViewType, Hashtable<String,String> attrTable ) {
		String strWidgetType;
		View newView;
		enMasterWidgetTypes enWidgetType;

		switch(enViewType)
		{
		case widget:

			strWidgetType = attrTable.get("type");

			try {
				enWidgetType = enMasterWidgetTypes.valueOf(strWidgetType); // convert
			} catch (IllegalArgumentException | NullPointerException exc) {
				Log.d(LOG_TAG, "Tag " + strWidgetType + " type = "
						+ strWidgetType + " is not in xmlUIWidgetTypes");
				break;
			}

			switch (enWidgetType) {
			case VBoxLayout:
				newView = new BoxLayout(this.mCtx, LinearLayout.VERTICAL);
				((BoxLayout) newView).applyXmlAttrs(attrTable);
				this.addMasterView( newView );
				break;
			case HBoxLayout:
				newView = new BoxLayout(this.mCtx, LinearLayout.HORIZONTAL );
				newView.setTag("HBox");
				((BoxLayout) newView).applyXmlAttrs(attrTable);
				this.addMasterView( newView );
				break;
			default:
				// Should never be here
			}
			break;
			
		case image:
			newView = new WidgetSimple( this.mCtx );
			((WidgetSimple)newView).applyXmlAttrs( attrTable );
			newView.setTag( enItemViewTypes.image );
			this.addMasterView( newView );
			break;
			
		case delimiter:
			newView = new WidgetSimple( this.mCtx );
			((WidgetSimple)newView).applyXmlAttrs( attrTable );
			newView.setTag( enItemViewTypes.delimiter );
			hasDelimiter = true;
			this.addMasterView( newView );
			break;

		case description:
			newView = new WidgetText(this.mCtx);
			((WidgetText) newView).applyXmlAttrs(attrTable);
			newView.setTag( enItemViewTypes.description );
			this.addMasterView( newView );
			break;

		case title:
			newView = new WidgetText(this.mCtx);
			((WidgetText) newView).applyXmlAttrs(attrTable);
			newView.setTag( enItemViewTypes.title );
			this.addMasterView( newView );
			break;
		}
	}

	private void addCurrentViewToTree() {
		if( this.parentView != null ) {
			this.parentView.addView(currentView);
		}
	}

	/**
	 * After addCurrentViewToTree, the current view's parent is the old parentView, so moving to it
	 * and popping restores the enclosing level. Trace: open root, open child, close child, and the
	 * child is added to root, root becomes current, and the popped parent is null. Closing root
	 * then adds nothing, since parentView is null, and leaves current null without popping.
	 */
	private void stepUpMasterView() {
		this.currentView = (View) this.currentView.getParent();
		if( this.currentView != null ) {
			this.parentView = (ViewGroup) this.parentViewStack.pop();
		}
	}

	public void closeMasterView() {

		// add this view to the current parent
		this.addCurrentViewToTree();
		this.stepUpMasterView();
	}

	public void setPadding(Hashtable<String,String> attrTable) {
	}

	/**
	 * Copies a template view and, for a BoxLayout, all its children in order. WidgetText copies
	 * take the template's alt text size, color, gravity and typeface. A line count of 1 makes a
	 * copy single-line, a count above 1 caps its lines, and a count below 1 leaves it unchanged.
	 * Other view classes are logged and leave the result null.
	 */
	public static View inflateByMaster(Context aContext, View masterView) {

		View resultView;
		if (masterView instanceof BoxLayout) {
			resultView = new BoxLayout( aContext, ((BoxLayout) masterView).getOrientation() );
			((BoxLayout) resultView).setOrientation(((BoxLayout) masterView).getOrientation());
			// recursive inflate child views
			for (int i = 0; i < ((LinearLayout) masterView).getChildCount(); i++) {
				((BoxLayout) resultView).addView(WidgetMaster.inflateByMaster( aContext, ((BoxLayout) masterView).getChildAt(i) ) );
			}
		} else if (masterView instanceof WidgetSimple) {
			resultView = new WidgetSimple( aContext );
			resultView.setTag( masterView.getTag() );
		} else if (masterView instanceof WidgetText) {
			resultView = new WidgetText( aContext );
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			resultView.setLayoutParams(lp);
			// The template's params are replaced too, so the masterView.getLayoutParams() read
			// below returns this wrap-content object.
			masterView.setLayoutParams(lp);
			resultView.setTag(masterView.getTag());
			((TextView) resultView).setTextSize( ((WidgetText)masterView).getAltTextSize() );
			((TextView) resultView).setTextColor( ((TextView) masterView).getCurrentTextColor() );
			((TextView) resultView).setGravity( ((TextView) masterView).getGravity() );
			((TextView) resultView).setTypeface( ((TextView) masterView).getTypeface() );
			int nol = ((WidgetText) masterView).getNumberOfLines();
			if (nol >= 1) {
				if (nol == 1) {
					((TextView) resultView).setSingleLine();
				} else {
					((TextView) resultView).setMaxLines(nol);
				}
			}
		} else {
			resultView = null;
			Log.d(LOG_TAG, "inflateByMaster: unsupported View class");
		}

		// view-based inflating
		try {
			((WidgetInterface) resultView).setWidgetAttrs( ((WidgetInterface)masterView).getWidgetAttrs() );
		} catch (ClassCastException ee) {
		}

		// inflate lp
		ViewGroup.LayoutParams lp = masterView.getLayoutParams();

		// Once a delimiter has been seen, delimiters become wrap-content wide and 10 * coef pixels
		// high (15 px for coef 1.5), and titles and descriptions wrap content both ways. All three
		// get weight 0, so they take no spare space in their LinearLayout.
		if (hasDelimiter) {
			// tune view by type
			if (masterView.getTag() == enItemViewTypes.delimiter) {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (10 * AppSingleton.coef), 0.f);
			} else if (masterView.getTag() == enItemViewTypes.description) {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.f);
			} else if (masterView.getTag() == enItemViewTypes.title) {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.f);
			}
			if (masterView.getTag() == enItemViewTypes.title) {
				Log.d("", "");
			}
		}

		// apply inflated layout params and inflated drawable state
		// for resultView
		resultView.setLayoutParams(lp);

		// apply current BackgroundDrawable state
		Drawable iDrawable = masterView.getBackground();
		resultView.setBackgroundDrawable(iDrawable);

		// Registers the copy with an AsyncDrawable background through addNotified, as
		// WidgetAdapter does for its own background.
		if (iDrawable instanceof DownloadBitmapTask.AsyncDrawable) {
			((DownloadBitmapTask.AsyncDrawable) iDrawable).addNotified(resultView);
		}

		return resultView;
	}
}
