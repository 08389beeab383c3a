/*
 * Turns a tap into navigation. The attribute constructor sets either a predefined id, with id -1,
 * or a numeric id. onAction handles home, back and menu against the master subview, or finds the
 * AppAction with the numeric id and passes it to doAction. doAction builds a form layout from the
 * action's first data string when its type is "form"; otherwise it creates the module fragment
 * named by the type and adds it into a new custom container of the master or detail subview. All
 * steps rely on state shared through AppSingleton: subviews, current modules, context and the
 * action registry.
 */
package com.peldelin.btabletu734133p1058075.action;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.LayoutBuilder;
import com.peldelin.btabletu734133p1058075.modules.ModuleManager;
import com.peldelin.btabletu734133p1058075.subview.Subview;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;

//действие для View
public class WidgetAction {

	static final String LOG_TAG = "WidgetAction";

	public enum enPredefinedId {
		none,

		home,
		back,
		menu,
		update,
		fullscreen,
		search,
		searchvariants,

	}

	public enum enOpenTarget {
		master, detail
	}

	public enum enAnimType {
		none, RippleEffect
	}

	enPredefinedId predefId;
	int id;
	enAnimType animType;
	float animDuration;
	enOpenTarget openTarget;
	View parent;

	// create action from its attributes; a predefined id sets id to -1
	public WidgetAction(Hashtable<String, String> attrTable) {
		// Defaults are set first, so an absent or invalid attribute keeps them.
		predefId = enPredefinedId.none;
		animType = enAnimType.none;
		animDuration = 0.5f;
		openTarget = enOpenTarget.master;

		String attr = null;

		attr = attrTable.get("id");
		if (attr != null) {
			try {
				// The enum is tried first: "back" gives predefId back and id -1, while "7" throws
				// and is parsed as id 7. A missing or unparsable id leaves id 0.
				predefId = enPredefinedId.valueOf(attr);
				id = -1;
			} catch (IllegalArgumentException e) {
				try {
					id = Integer.parseInt(attr);
				} catch (IllegalArgumentException e2) {
					Log.e(LOG_TAG, "WidgetAction action id neither int nor enPredefinedId");
				}
			}
		} else {
			Log.e(LOG_TAG, "WidgetAction action id can't be null");
		}

		attr = attrTable.get("tapAnimation");
		if (attr != null) {
			try {
				animType = enAnimType.valueOf(attr);  
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "WidgetAction exception on 'animType' parcing");
			}
		}
		
		attr = attrTable.get("tapAnimationDuration");
		if (attr != null) {
			try {
				animDuration = Float.parseFloat(attr);  
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "WidgetAction exception on 'animDuration' parcing");
			}
		}
		
		attr = attrTable.get("openIn");
		if (attr != null) {
			try {
				openTarget = enOpenTarget.valueOf(attr);  
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "WidgetAction exception on 'openTarget' parcing");
			}
		}

	}
	
	public int getID(){
	    return id;
	}

	public enPredefinedId getPredefId() {
		return predefId;
	}

	private void onActionPredefined() {

		Subview sv;

		switch (predefId) {

		// Home always pops the master's custom view and also closes the current module if one is
		// open.
		case home:
			sv = AppSingleton.masterView;
					
			if (AppSingleton.masterViewModule==null){
				sv.backCustom();
			}
			else {
				sv.backCustom();
				ModuleManager.closeModule();
			}			
			break;

		case back:
			sv = AppSingleton.masterView;
			
			if (AppSingleton.masterViewModule==null){
				sv.backCustom();
			}
			else {
				// The module handles back first; true means it navigated itself, false pops the
				// custom view and closes the module.
				if (AppSingleton.masterViewModule.goBack()) {

				} else {
					sv.backCustom();
					ModuleManager.closeModule();
				}
			}
			break;

		case menu:
			sv = AppSingleton.masterView;
			sv.onMenuClick();
			
		// Menu falls through into this empty default, so the missing break has no effect.
		default:
		}
	}

	private static void onActionForm(AppAction appAction) {

		try {
			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			// Only the first data entry is parsed; an empty data list throws
			// IndexOutOfBoundsException, which is not caught here.
			StringReader xmlReader = new StringReader(appAction.data.get(0));

			xpp.setInput(xmlReader);

			// Any openIn other than detail, including null, builds into the master view.
			Subview sv = (appAction.openIn == Subview.enSubviewType.detail) ? AppSingleton.detailView : AppSingleton.masterView;
			
			LayoutBuilder layoutBuilder = new LayoutBuilder( AppSingleton.mCtx, sv, false);
			layoutBuilder.buildLayout(xpp);
			
		} catch (XmlPullParserException e) {
			Log.e(LOG_TAG, "onActionForm: wrong form layout: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void onActionModule(AppAction appAction) {
		String module = appAction.type;
		Fragment fragment = (Fragment) ModuleManager.getModuleInstance(module);

		if (null != fragment) {

			// Here any openIn other than master, including null, targets the detail view.
			if (appAction.openIn == Subview.enSubviewType.master) 	appAction.moduleBundle.putInt("NavbarId", AppSingleton.masterView.getNavBarId());
			else	appAction.moduleBundle.putInt("NavbarId", AppSingleton.detailView.getNavBarId());
			
			// Arguments must be set before the fragment is added, so NavbarId is put into the
			// bundle first.
			fragment.setArguments(appAction.moduleBundle);

			// mCtx has to be a FragmentActivity for this cast.
			FragmentTransaction ft = ((FragmentActivity) AppSingleton.mCtx).getSupportFragmentManager().beginTransaction();

			FrameLayout customView;

			if (appAction.openIn == Subview.enSubviewType.master) 	{
			    customView = AppSingleton.masterView.newCustom();
			    // Recording the fragment as the current module lets home and back reach it later.
			    AppSingleton.masterViewModule = (ModuleInterface) fragment;
			}
			else {
			    customView = AppSingleton.detailView.newCustom();
			    AppSingleton.detailViewModule = (ModuleInterface) fragment;
			}
			
			int id = customView.getId();
			
			// commit schedules the transaction, so the fragment attaches after this method
			// returns.
			ft.add(id, fragment).commit();
	
			
		}
	}

	public static void doAction(AppAction appAction) {

		// type must be non-null, and the match is exact and case-sensitive.
		if (appAction.type.equals("form")) {

			onActionForm(appAction);

		} else {

			onActionModule(appAction);
		}

	}

	public void onAction() {

		if (id == -1) {
			onActionPredefined();
		} else {
			// An unknown id is logged and does nothing.
			AppAction appAction = AppSingleton.findActionById(id);

			if (appAction == null) {
				Log.e(LOG_TAG, "onAction: there is no action whith id = " + id);
			} else {
				doAction(appAction);
			}

		}

	}

}
