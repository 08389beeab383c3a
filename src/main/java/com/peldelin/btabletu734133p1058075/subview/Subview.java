/*
 * Builds one pane of the tablet layout, master or detail, as a vertical column holding a navbar
 * holder, a content area and an optional tabbar. addView only records the navbar and tabbar;
 * onClose later attaches the holders in order and creates the slide-in menu. newCustom and
 * backCustom keep a stack of content frames so that only the top one is visible. The menu lists
 * AppSingleton.listAppActions and sends taps to widgets or actions. Each instance registers itself
 * in AppSingleton as the master or detail view.
 */
package com.peldelin.btabletu734133p1058075.subview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.R;
import com.peldelin.btabletu734133p1058075.action.AppAction;
import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.async.DownloadBitmapTask;
import com.peldelin.btabletu734133p1058075.modules.ModuleManager;
import com.peldelin.btabletu734133p1058075.modules.XmlToAndroidNames;
import com.peldelin.btabletu734133p1058075.utils.CommonUtils;
import com.peldelin.btabletu734133p1058075.widgets.WidgetNavbar;
import com.peldelin.btabletu734133p1058075.widgets.WidgetSimple;
import com.peldelin.btabletu734133p1058075.widgets.WidgetTabbar;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;

import java.util.Stack;

/**
 * subview container
 * 
 * Subview holds a navbar, a stack of custom views with a slide-in menu,
 * and an optional tabbar.
 */
public class Subview extends LinearLayout {

	Context mCtx;
	final String LOG_TAG = "Subview";

	public enum enSubviewType {
		master, detail
	};

	/**
	 * Chooses which AppSingleton slot the constructor fills and whether setAlone fixes the width.
	 */
	enSubviewType subviewType;

	WidgetNavbar navbar = null;
	WidgetTabbar tabbar = null;

	FrameLayout navbarHolder;
	FrameLayout customHolder;

	// current custom view; previous ones are kept in customViewStack
	FrameLayout customView;
	/**
	 * Holds frames pushed by newCustom; they stay hidden children of customHolder so that
	 * backCustom can show them again.
	 */
	protected Stack<FrameLayout> customViewStack =
			new Stack<FrameLayout>();

	View menuView;
	/**
	 * True while the menu is shown; onMenuClick toggles on it.
	 */
	boolean bMenuOnTop = false;
    
	public Subview(Context context, enSubviewType subviewType) {
		super(context);
		this.mCtx = context;

		this.setOrientation(LinearLayout.VERTICAL);
		this.subviewType = subviewType;

		LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		this.setLayoutParams(lp);

		if (this.subviewType == enSubviewType.master) {
			AppSingleton.masterView = this;
		}

		if (this.subviewType == enSubviewType.detail) {
			AppSingleton.detailView = this;
		}

		// create holder for the navbar
		this.navbarHolder = new FrameLayout(this.mCtx);
		LinearLayout.LayoutParams lpnb =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
		navbarHolder.setLayoutParams(lpnb);

		// create holder for the custom views and the menu
		this.customHolder = new FrameLayout(this.mCtx);
		LinearLayout.LayoutParams lpch =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
		// Weight 1 makes the content area fill the height left over after the navbar and tabbar.
		lpch.weight = 1;
		customHolder.setLayoutParams(lpch);
        this.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Only records the navbar or tabbar. Nothing is attached to this layout until onClose, and any
	 * other view is logged and dropped.
	 */
	@Override
	public void addView(View view) {
		if (view instanceof WidgetNavbar) {
			this.navbar = ((WidgetNavbar) view);
			this.navbar.setId(CommonUtils.generateViewId());
			this.navbarHolder.addView(navbar);
		} else {
            if (view instanceof WidgetTabbar) {
			    this.tabbar = ((WidgetTabbar) view);
            } else {

                Log.e(LOG_TAG, "Subview.addview: error adding view - nether tabbar nor navbar");
            }
		}
	}

	/**
	 * Requires a navbar to have been added. The current frame is hidden and pushed before the new
	 * one is added, so after two calls the stack holds one frame and the navbar is visible for
	 * going back.
	 */
	public FrameLayout newCustom() {

		this.navbar.clearModuleViews();

		if (customView != null) {
			customView.setVisibility(View.GONE);
			this.customViewStack.push(customView);
			this.navbar.setVisibility(View.VISIBLE);
		}

		customView = new FrameLayout(this.getContext());
        customView.setId(CommonUtils.generateViewId());
		customView.setTag("customView");
		LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		customView.setLayoutParams(lp);
		this.customHolder.addView(customView);

		return customView;
	}

	/**
	 * When the stack is empty, only the navbar's module views are cleared and null is returned.
	 * Otherwise the popped frame replaces the current one, which is removed for good. Once the
	 * stack is empty again the navbar is hidden, matching the state of the first frame.
	 */
	public FrameLayout backCustom() {

		this.navbar.clearModuleViews();

		FrameLayout ret = null;
		if (!this.customViewStack.empty()) {
			ret = this.customViewStack.pop();
			if (ret != null) {
				customHolder.removeView(customView);
				ret.setVisibility(View.VISIBLE);
				customView = ret;
				menuDisappear();
				if (customViewStack.empty()) {
					this.navbar.setVisibility(View.GONE);
				}
			}

		}
		return ret;
	}

	/**
	 * Only the master pane is affected: a 320 pixel width with weight 0 stops it from taking a
	 * share of the free space. It relies on the LinearLayout params the constructor set.
	 */
	public void setAlone(boolean isAlone) {
		// master subview gets a fixed width
		if (subviewType == enSubviewType.master) {
			LinearLayout.LayoutParams lp =
					(LinearLayout.LayoutParams) getLayoutParams();
			lp.width = 320;
			lp.weight = 0;
		}
	}

	/**
	 * Must run once, after the navbar and tabbar are added and before onMenuClick, because it
	 * creates menuView. Children are attached top to bottom: navbar holder, content holder with
	 * the menu inside, then the tabbar.
	 */
	public void onClose() {
		if (this.navbar != null) {
			super.addView(this.navbarHolder);
			// The navbar starts hidden; newCustom shows it once there is a frame to go back to.
			this.navbar.setVisibility(View.GONE);
		}

		menuView = createMenu();
		customHolder.addView(menuView);

		super.addView(this.customHolder);

		if (this.tabbar != null) {
			super.addView(tabbar);
		}
	}

	public void onMenuClick() {

		if (bMenuOnTop) {

			menuDisappear();
		} else {

			menuAppear();
		}
	}

	/**
	 * customView must already exist from newCustom, since it is brought to the front over the
	 * menu.
	 */
	private void menuDisappear() {
		bMenuOnTop = false;
		menuView.setVisibility(View.GONE);
		customView.bringToFront();
	}

	private void menuAppear() {
        // Calls hideSurfaces first, presumably so surface-backed content cannot draw over the
        // menu, when a master module is open.
        if (AppSingleton.masterViewModule != null)
            AppSingleton.masterViewModule.hideSurfaces();
		bMenuOnTop = true;
		menuView.setVisibility(View.VISIBLE);
		menuView.bringToFront();
	}

	private View createMenu() {
		FrameLayout menuView;

		menuView = new FrameLayout(this.mCtx);

		menuView.setBackgroundColor(Color.parseColor("#E5000000"));
		FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                (int) (300 * AppSingleton.density), LayoutParams.MATCH_PARENT);
		menuView.setLayoutParams(lp);

		ListView lview = new ListView(this.mCtx);

		lview.setAdapter(new MenuAdapter(this.mCtx));

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rowid, long id) {

                                // An open master module is closed first: its frame is popped and
                                // its fragment removed before the new action runs.
                                if (AppSingleton.masterViewModule != null) {
                                    backCustom();
                                    ModuleManager.closeModule();
                                }

				// rowid is the row position, which matches the index into listAppActions that the
				// adapter uses.
				final AppAction clickedAppAction = AppSingleton.listAppActions.get(rowid);

                if (clickedAppAction != null) {

                    try {
                        final int action_id = clickedAppAction.id;
                        com.peldelin.btabletu734133p1058075.configuration.entities.AppAction act = AppSingleton.appConfig.getAppAction(action_id);
                        XmlToAndroidNames xmlToAMap = new XmlToAndroidNames();

                        // Action types with a widget entry are launched through launchWidget. Any
                        // exception in this block falls through to WidgetAction.doAction.
                        if(act != null && xmlToAMap.hasWidget(act.getType())) {
                            AppSingleton.launchWidget(act, xmlToAMap);
                            return;
                        }
                    } catch(Exception ex) {
                    }
                }
                WidgetAction.doAction(clickedAppAction);
			}
		};
		lview.setOnItemClickListener(listener);

		menuView.addView(lview);

		menuView.setVisibility(View.GONE);

		return menuView;
	}

	/**
	 * Reads AppSingleton.listAppActions directly on each call, so the rows follow that list's
	 * current contents and order.
	 */
	private class MenuAdapter extends BaseAdapter {
		Context mCtx;
		LayoutInflater lInflater;
	
		public MenuAdapter(Context mCtx) {
			this.mCtx = mCtx;
			lInflater =
					(LayoutInflater) mCtx.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
		}
	
		@Override
		public int getCount() {
			return AppSingleton.listAppActions.size();
		}
	
		@Override
		public Object getItem(int position) {
			return AppSingleton.listAppActions.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return AppSingleton.listAppActions.get(position).id;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = lInflater.inflate(R.layout.navbar_menu_item, parent, false);
			}
	
			AppAction item = AppSingleton.listAppActions.get(position);
	
			// set title or alter title
			if (item.alterTitle != null && item.alterTitle.length() > 0) {
				((TextView) view.findViewById(R.id.navbar_menu_title)).setText(
                        item.alterTitle);
			} else {
				((TextView) view.findViewById(R.id.navbar_menu_title)).setText(
                        item.title);
			}
	
			// set description
			((TextView) view
					.findViewById(R.id.navbar_menu_description)).setText(item
					.description);
	
			// load favicon
			WidgetSimple icon =
					(WidgetSimple) view.findViewById(R.id.navbar_menu_favicon);
			// The scale mode is set before the download starts, so the favicon fits inside the
			// icon and keeps its aspect ratio.
			icon.widgetAttrs.mBgImgMode =
					WidgetAttrs.enBgImgModes.scaleaspectfit;
			DownloadBitmapTask.downloadBackground(item.faviconURL, icon);
	
			return view;
		}
	}

	public int getNavBarId() {
		// -1 means no navbar was added.
		int res = -1;
		if (this.navbar != null) {
			res = this.navbar.getId();
		}
		return res;
	}
}
