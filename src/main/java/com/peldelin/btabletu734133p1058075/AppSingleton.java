/*
 * Holds app-wide state in static fields: the context, screen scale factors, cache paths, bitmap
 * caches, the loaded configuration, subviews and the list of registered actions. The widget and
 * list-item click listeners look up the configured action by id. When that action's type maps to a
 * widget activity, they open it through launchWidget; otherwise they fall back to the listener's
 * default handling. launchWidget either starts an activity with the widget data or runs a
 * registered action found by id. setContext must run before openCache or launchWidget, since both
 * read mCtx, and appConfig must be set before any click is handled.
 */
package com.peldelin.btabletu734133p1058075;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.peldelin.btabletu734133p1058075.action.OnAWItemClickListener;
import com.peldelin.btabletu734133p1058075.action.OnWidgetClickListener;
import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetAdapter;
import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster;
import com.peldelin.btabletu734133p1058075.cache.BitmapDiskCache;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppAction;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.modules.XmlToAndroidNames;
import com.peldelin.btabletu734133p1058075.subview.Subview;
import com.peldelin.btabletu734133p1058075.utils.CommonUtils;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.sdk.android.modules.data.ModuleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.jalletro.api.ActionInterface;
import ru.jalletro.api.data.Widget;
import ru.jalletro.api.moduleinterfaces.ModuleInterface;

public class AppSingleton {

    private static final String LOG_TAG = "AppSingleton";
    /**
     * Created lazily by getInstance; every other member is static, so the instance carries no
     * state of its own.
     */
    private volatile static AppSingleton instance;

    /**
     * Ratio of the screen's short side in pixels to 768, set in setContext; a 600x1024 screen
     * gives 600 / 768 = 0.78125.
     */
    public static float coef = 1.0f;

    /**
     * Display density copied from the screen metrics in setContext.
     */
    public static float density = 1.0f;

    /**
     * Set from CommonUtils in setContext and returned by getCacheDir; null until then.
     */
    private static String mCacheDir;
    /**
     * Per-package cache root on external storage, set by setPaths or setContext and handed to
     * launched widgets and their module data.
     */
    public static String cachePath;
    /**
     * Path of cfg.dat inside cachePath, read by MainActivity when drawing the interface.
     */
    public static String xmlConfigFile;

    public static Context mCtx;
    public static BitmapDiskCache bitmapDiskCache;
    public static LruCache<String, Bitmap> bitmapMemoryCache;

    // Subviews
    public static Subview masterView;
    public static Subview detailView;
    public static WidgetAdapter gridAdapter;
    public static ModuleInterface masterViewModule;
    public static ModuleInterface detailViewModule;
    /**
     * The action most recently passed to addAction.
     */
    static com.peldelin.btabletu734133p1058075.action.AppAction currentAppAction;
    /**
     * Runtime heap limit in kilobytes, the same unit the memory cache measures bitmaps in.
     */
    public static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * Stays -1 until set; findDefaultAction looks up the registered action with this id.
     */
    public static int defaultActionId = -1;
    /**
     * Actions in the order addAction received them; MainActivity replaces this with an empty list
     * when it is destroyed.
     */
    public static List<com.peldelin.btabletu734133p1058075.action.AppAction> listAppActions = new ArrayList<com.peldelin.btabletu734133p1058075.action.AppAction>();

    /**
     * default click listener, open action from clicked widget.
     */
    public static View.OnClickListener widgetClickListener = new OnWidgetClickListener() {
        @Override
        public void onClick(View v) {
            // Only views that implement WidgetInterface may use this listener; any other view
            // makes the cast throw ClassCastException.
            WidgetInterface widget = (WidgetInterface) v;

            WidgetAction tmpAction = widget.getAction();
            if (tmpAction != null)
                try {
                    int tmpId = tmpAction.getID();

                    // Any exception from here on, such as a null appConfig, is caught and the
                    // default handling runs instead.
                    AppAction tmpAppAct = AppSingleton.appConfig.getAppAction(tmpId);

                    XmlToAndroidNames tmpXmlToAndroidNames = new XmlToAndroidNames();

                    // Only action types that XmlToAndroidNames maps to a widget open an activity;
                    // the return stops the default handling from also running.
                    if (tmpAppAct != null && tmpXmlToAndroidNames.hasWidget(tmpAppAct.getType())) {
                        launchWidget(tmpAppAct, tmpXmlToAndroidNames);
                        return;
                    }
                } catch (Exception ex) {
                    // do default action
                }

            // Reached when there is no action, no configured match, no widget mapping, or an
            // exception.
            super.onClick(v);
        }
    };

    public static OnAWItemClickListener itemClickListener = new OnAWItemClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
            // Each adapter item is a map keyed by item view type; its action entry holds the
            // WidgetAction and may be null.
            Map<WidgetMaster.enItemViewTypes, Object> item = (Map<WidgetMaster.enItemViewTypes, Object>) parent.getItemAtPosition(location);
            WidgetAction tmpAppAction = (WidgetAction) item.get(WidgetMaster.enItemViewTypes.action);

            XmlToAndroidNames tmpXmlToAndroidNames = new XmlToAndroidNames();

            // an item without an action gets the id of no configured action, and runs nothing
            int tmpId = tmpAppAction == null ? -1 : tmpAppAction.getID();
            AppAction tmpAppAct = AppSingleton.appConfig.getAppAction(tmpId);

            if (tmpAppAct != null && tmpXmlToAndroidNames.hasWidget(tmpAppAct.getType())) {
                launchWidget(tmpAppAct, tmpXmlToAndroidNames);
            } else
                super.onItemClick(parent, view, location, id);
        }
    };

    /**
     * Starts the activity mapped to the action type, passing the action's XML data, title and
     * cachePath in a Widget, plus the first subview's nav bar in ModuleData; the result returns to
     * mCtx with request code 1. For an unmapped type, the action's id string is parsed as an int
     * and the matching registered action runs through WidgetAction.doAction.
     */
    public static void launchWidget(ActionInterface tmpAppAct, XmlToAndroidNames tmpXmlToAndroidNames) {

        if (tmpXmlToAndroidNames.hasWidget(tmpAppAct.getType())) {
            Widget tmpWidget = new Widget();

            tmpWidget.setXmlData(tmpAppAct.getXmlData());
            tmpWidget.setTitleLabel(tmpAppAct.getTitle());
            tmpWidget.setCachePath(cachePath);

            ModuleData tmpModuleData = new ModuleData();
            // Reads subview 0, so the configuration needs at least one subview.
            tmpModuleData.setNavBar(appConfig.getView().getSubViews().get(0).getNavBar());
            tmpModuleData.setCachePath(cachePath);

            try {
                // start the activity registered for this widget type
                Intent tmpIntent = new Intent(mCtx, Class.forName(tmpXmlToAndroidNames.getWidgetName(tmpAppAct
                        .getType())));
                tmpIntent.putExtra("Widget", tmpWidget);
                tmpIntent.putExtra("module_data", tmpModuleData);

                ((Activity) mCtx).startActivityForResult(tmpIntent, 1);
            } catch (Exception ex) {
                // A missing class or a context that is not an Activity ends here; nothing opens.
                Log.e(LOG_TAG, "cannot start the activity of widget type " + tmpAppAct.getType(), ex);
            }
        } else {
            // A non-numeric id throws NumberFormatException to the caller.
            com.peldelin.btabletu734133p1058075.action.AppAction tmpAppAct2 = findActionById(Integer.parseInt(tmpAppAct.getId()));
            if (tmpAppAct2 != null) {
                WidgetAction.doAction(tmpAppAct2);
            }
        }
    }

    /**
     * Set by MainActivity's startup thread; null until the configuration has loaded.
     */
    public static AppConfigure appConfig = null;

    /**
     * default constructor
     */
    private AppSingleton() {
    }

    /**
     * default method - return instance of this class
     *
     * @return instance of this class
     */
    public static AppSingleton getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads once it is assigned.
        if (instance == null) {
            synchronized (AppSingleton.class) {
                if (instance == null)
                    instance = new AppSingleton();
            }
        }
        return instance;
    }

    /**
     * add AppAction to List
     *
     * @param newAppAction - param for action.
     */
    public static void addAction(com.peldelin.btabletu734133p1058075.action.AppAction newAppAction) {
        listAppActions.add(newAppAction);
        currentAppAction = newAppAction;
    }

    /**
     * find action by id
     *
     * @param id - param for action.
     * @return AppAction object
     */
    public static com.peldelin.btabletu734133p1058075.action.AppAction findActionById(int id) {
        com.peldelin.btabletu734133p1058075.action.AppAction tempAction = null;
        for (com.peldelin.btabletu734133p1058075.action.AppAction action : listAppActions) {
            // The first action whose id matches wins; the method returns null when none does.
            if (action.id == id) {
                tempAction = action;
                break;
            }
        }

        return tempAction;
    }

    /**
     * Returns null while defaultActionId is -1, unless an action has id -1.
     */
    public static com.peldelin.btabletu734133p1058075.action.AppAction findDefaultAction() {
        return findActionById(defaultActionId);
    }

    public static boolean isDefaultAction(com.peldelin.btabletu734133p1058075.action.AppAction appAction) {

        // A null argument throws NullPointerException.
        return defaultActionId == appAction.id;
    }

    public static boolean hasDefaultAction() {
        return findDefaultAction() != null;
    }

    public static void setPaths(Context context) {
        // Sets the same paths as setContext but leaves the context and screen metrics untouched.
        cachePath = Environment.getExternalStorageDirectory() + "/AppBuilder/" + context.getPackageName();
        xmlConfigFile = cachePath + "/cfg.dat";
    }

    public static void setContext(Context context) {
        mCtx = context;
        mCacheDir = CommonUtils.getCacheDir();

        cachePath = Environment.getExternalStorageDirectory() + "/AppBuilder/" + mCtx.getPackageName();

        xmlConfigFile = cachePath + "/cfg.dat";

        DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();

        // Taking the smaller side keeps the value the same in both orientations.
        int shortSide = (dm.heightPixels > dm.widthPixels) ? dm.widthPixels : dm.heightPixels;

        // scale relative to a 768 px short screen side
        coef = (float) shortSide / (float) 768;

        density = dm.density;

        Log.d("", "");
    }

    /**
     * method that open cached data.
     */
    public static void openCache() {
        // Needs setContext first, since the disk cache is built from mCtx.
        bitmapDiskCache = new BitmapDiskCache(mCtx);

        Log.d(LOG_TAG, "Max memory = " + String.valueOf(maxMemory));

        // One eighth of the heap in KB; a 64 MB heap gives 65536 / 8 = 8192 KB.
        final int cacheSize = maxMemory / 8;

        bitmapMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // From API 12 getByteCount is used; before that, row bytes times height gives the same
            // figure. A 100x100 ARGB_8888 bitmap is 40000 bytes, counted as 39 KB.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                        ? bitmap.getByteCount() / 1024
                        : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Null until setContext runs.
     */
    public static String getCacheDir() {
        return mCacheDir;
    }
}
