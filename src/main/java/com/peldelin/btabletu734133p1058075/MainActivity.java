/*
 * Startup activity: it shows a splash screen, sets the SDK statics and, after a short delay,
 * starts a background thread. That thread loads the configuration into AppSingleton and downloads
 * the nav bar and action icon images into a file cache, recording the local path of each file that
 * exists. The thread posts handler messages so that view work runs on the main thread. init builds
 * the root layout, drawInterface reads the cached configuration XML (or the bundled asset) and
 * builds views from it, and the splash closes after a delay. A null met during loading closes the
 * splash and ends the activity, and results from launched widgets are forwarded to PluginManager
 * by action position.
 */
package com.peldelin.btabletu734133p1058075;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.async.DownloadCacheAsyncTask;
import com.peldelin.btabletu734133p1058075.async.OnDownloadListener;
import com.peldelin.btabletu734133p1058075.configuration.ConfigDownloadManager;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppAction;
import com.peldelin.btabletu734133p1058075.configuration.entities.AppConfigure;
import com.peldelin.btabletu734133p1058075.configuration.entities.NavBar;
import com.peldelin.btabletu734133p1058075.modules.ModuleManager;
import com.peldelin.btabletu734133p1058075.modules.XmlToAndroidNames;
import com.peldelin.btabletu734133p1058075.subview.Subview;
import com.peldelin.btabletu734133p1058075.widgets.WidgetNavbar;
import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.jalletro.api.ActionInterface;
import ru.jalletro.api.AppBuilderModule;
import ru.jalletro.api.moduleinterfaces.ActivityInterface;

/**
 * This main application activity.Containment initialization on xml configuration
 */
public class MainActivity extends FragmentActivity implements ActivityInterface {

    /**
     * These values are copied into the SDK's Statics in onCreate.
     */
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_TOKEN = "YOUR_APP_TOKEN";
    static final String APP_TYPE = "tablet";
    static final String DOMEN = "drasalix.com";

    /**
     * The splash runs under this request code so that finishActivity can close it.
     */
    private final int REQUEST_CODE_SPLASH_SCREEN = 0;
    /**
     * Message codes for the handler below; HANDLER_CONFIGURATION_LOADED_SUCCESS and
     * HANDLER_DRAW_INTERFACE both lead to drawInterface.
     */
    private final int HANDLER_HIDE_SPLASH = 0;
    private final int HANDLER_CONFIGURATION_LOADED_SUCCESS = 1;
    private final int HANDLER_INIT = 2;
    private final int HANDLER_DRAW_INTERFACE = 3;
    private final int HANDLER_START_THREAD = 4;
    private final int HANDLER_CANNOT_INITIALIZE = 5;

    /**
     * Horizontal root layout created in init; the configuration's views are built into it.
     */
    private LinearLayout mMasterView;
    private AppConfigure appConfig = null;
    private static boolean mIsOnline;

    /**
     * Log tag of this class
     */
    final String LOG_TAG = "MainActivity";
    /**
     * Configuration source used by ConfigDownloadManager and by the download task.
     */
    private String xmlUrl = "http://drasalix.com/xml.php?project=YOUR_APP_ID&type=tablet";

    /**
     * this method creates main layout.
     *
     * @param savedInstanceState contain current configuration data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before any content view is set, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The splash stays on top while loading and is closed by HANDLER_HIDE_SPLASH.
        startActivityForResult(new Intent(this, SplashScreenActivity.class), REQUEST_CODE_SPLASH_SCREEN);

        Statics.BASE_DOMEN = DOMEN;
        Statics.appId = APP_ID;
        Statics.appToken = APP_TOKEN;

        // Configuration loading starts half a second later, from the handler.
        handler.sendEmptyMessageDelayed(HANDLER_START_THREAD, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Statics.closeModule = false;
        // A menu position above -1 left in Statics opens that SDK action as a widget on return;
        // the position is then reset so it opens only once.
        if (Statics.menuPosition > -1) {
            ActionInterface tmpAct = AppBuilderModule.getActions().get(Statics.menuPosition);

            AppSingleton.launchWidget(tmpAct, new XmlToAndroidNames());
            Statics.menuPosition = -1;
        }
    }

    @Override
    public void onBackPressed() {

        Subview tmpSubview = AppSingleton.masterView;

        // With a module open, the module handles back first; only when it declines does the master
        // subview step back and the module close.
        if (AppSingleton.masterViewModule != null) {
            if (!AppSingleton.masterViewModule.goBack()) {
                tmpSubview.backCustom();
                ModuleManager.closeModule();
            }
        } else
            super.onBackPressed();
    }

    /**
     * Loads the configuration and images off the main thread; work that touches views is handed
     * back through handler messages.
     */
    private void startThread() {
        nonStandartLoaded = true;
        Thread thr = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The context and paths must be set before the download so that cachePath is
                    // known.
                    AppSingleton.setContext(MainActivity.this);

					/* get configuration */
                    appConfig = ConfigDownloadManager.getConfiguration(MainActivity.this, xmlUrl);
                    // Shared with the click listeners in AppSingleton.
                    AppSingleton.appConfig = appConfig;

                    // Registers the same action list with the SDK, whose positions onResume
                    // indexes into.
                    AppBuilderModule.setActions(appConfig.getActions());

                    try {
                        Log.e("NORBERT", appConfig.toString());
                    } catch (NullPointerException ex) {
                        Log.e("NORBERT", "null");
                    }

					/* download nav bar images */
                    NavBar tmpNavbar = appConfig.getView().getSubViews().get(0).getNavBar();

                    // Each image is cached under cachePath/assets in a file named by the MD5 of
                    // its URL, so a URL downloads once and is reused on later starts.
                    String tmpAssetsPath = AppSingleton.cachePath + "/assets/";
                    String tmpFilePath = tmpAssetsPath + Utils.md5(tmpNavbar.getBackgroundUrl());
                    File tmpAssetsFile = new File(tmpAssetsPath);
                    File tmpFile = new File(tmpFilePath);

                    if (!tmpAssetsFile.exists()) {
                        tmpAssetsFile.mkdirs();
                    }
					/* bg img */
                    if (!tmpFile.exists()) {
                        try {
                            tmpFile.createNewFile();

                            URL imageUrl = new URL(appConfig.getView().getSubViews().get(0).getNavBar().getBackgroundUrl());

                            // The whole image is read into a growing buffer first, so the file is
                            // written only after the download completes.
                            BufferedInputStream bis = new BufferedInputStream(imageUrl.openConnection().getInputStream());
                            ByteArrayBuffer baf = new ByteArrayBuffer(32);
                            int current = 0;
                            try {
                                while ((current = bis.read()) != -1) {
                                    baf.append((byte) current);
                                }
                            } finally {
                                // a failed download closes the image stream too
                                bis.close();
                            }

                            FileOutputStream fos = new FileOutputStream(tmpFile);
                            fos.write(baf.toByteArray());
                            fos.close();
                        } catch (Exception ex) {
                            Log.d("", "");
                            // an empty or partial file would pass for the image at the next start
                            tmpFile.delete();
                        }
                    }

                    // Only an existing file gets its path recorded; otherwise no local path is
                    // set.
                    if (tmpFile.exists()) {
                        tmpNavbar.setBackgroundPath(tmpFilePath);
                    }

					/* buttons Normal */
                    for (int i = 0; i < tmpNavbar.getButtons().size(); i++) {
                        // Each button's released image follows the same download-once scheme.
                        NavBar.Button tmpButton = tmpNavbar.getButtons().get(i);

                        tmpFilePath = tmpAssetsPath + Utils.md5(tmpButton.getImageUrl("released"));
                        tmpFile = new File(tmpFilePath);

                        if (!tmpFile.exists()) {
                            try {
                                tmpFile.createNewFile();

                                URL imageUrl = new URL(tmpButton.getImageUrl("released"));

                                BufferedInputStream bis = new BufferedInputStream(imageUrl.openConnection()
                                        .getInputStream());
                                ByteArrayBuffer baf = new ByteArrayBuffer(32);
                                int current = 0;
                                try {
                                    while ((current = bis.read()) != -1) {
                                        baf.append((byte) current);
                                    }
                                } finally {
                                    bis.close();
                                }

                                FileOutputStream fos = new FileOutputStream(tmpFile);
                                fos.write(baf.toByteArray());
                                fos.close();
                            } catch (Exception ex) {
                                Log.d("", "");
                                tmpFile.delete();
                            }
                        }

                        if (tmpFile.exists()) {
                            tmpButton.addImagePath("released", tmpFilePath);
                        }
                    }

					/* get action icons */
                    ArrayList<AppAction> actions = appConfig.getActions();
                    for (int i = 0; i < actions.size(); i++) {
                        AppAction appActionTemp = actions.get(i);

                        // Each action's favicon follows the same scheme, and its path is set on
                        // the configuration's action.
                        tmpFilePath = tmpAssetsPath + Utils.md5(appActionTemp.getFavIcon());
                        File actionFile = new File(tmpFilePath);

                        if (!actionFile.exists()) {
                            try {
                                actionFile.createNewFile();

                                URL imageUrl = new URL(appActionTemp.getFavIcon());

                                BufferedInputStream bis = new BufferedInputStream(imageUrl.openConnection()
                                        .getInputStream());
                                ByteArrayBuffer baf = new ByteArrayBuffer(32);
                                int current = 0;
                                try {
                                    while ((current = bis.read()) != -1) {
                                        baf.append((byte) current);
                                    }
                                } finally {
                                    bis.close();
                                }

                                FileOutputStream fos = new FileOutputStream(actionFile);
                                fos.write(baf.toByteArray());
                                fos.close();
                            } catch (Exception ex) {
                                Log.d("", "");
                                actionFile.delete();
                            }
                        }
                        if (actionFile.exists()) {
                            appActionTemp.setFavIconPath(tmpFilePath);
                        }
                    }
                    standartLoaded = true;
                    // init builds views, so it is posted to the main thread rather than called
                    // here.
                    handler.sendEmptyMessage(HANDLER_INIT);

                    Log.d("", "");
                } catch (NullPointerException nPEx) {
                    Log.e("", "", nPEx);
                    handler.sendEmptyMessage(HANDLER_CANNOT_INITIALIZE);
                    standartLoaded = true;
                }
            }
        });
        thr.start();
    }

    private boolean standartLoaded = false;
    private boolean nonStandartLoaded = false;

    /**
     * This handler dispatches the startup steps of the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on the message code; unknown codes are ignored.
            switch (msg.what) {
                case HANDLER_HIDE_SPLASH:
                    finishActivity(REQUEST_CODE_SPLASH_SCREEN);
                    break;

                case HANDLER_CONFIGURATION_LOADED_SUCCESS:
                    drawInterface();
                    break;

                case HANDLER_INIT:
                    init();
                    break;

                case HANDLER_DRAW_INTERFACE:
                    drawInterface();
                    break;

                case HANDLER_START_THREAD:
                    startThread();
                    break;

                case HANDLER_CANNOT_INITIALIZE:
                    cannotInitialize();
                    break;
            }
        };
    };

    /**
     * Runs on the main thread after loading; it sets the context to this activity and opens the
     * caches before any view is built.
     */
    private void init() {
        AppSingleton.setContext(this);
        AppSingleton.openCache();

        setContentView(R.layout.activity_main);

        mMasterView = new LinearLayout(this);
        mMasterView.setOrientation(LinearLayout.HORIZONTAL);
        mMasterView.setBackgroundColor(Color.WHITE);

        ViewGroup.LayoutParams MasterViewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Replaces the inflated layout at once with the white master layout.
        setContentView(mMasterView, MasterViewParam);

        // draw the interface from the configuration
        handler.sendEmptyMessage(HANDLER_DRAW_INTERFACE);
    }

    private void cannotInitialize() {
        handler.sendEmptyMessage(HANDLER_HIDE_SPLASH);
        finish();
    }

    /**
     * This method draw main interface of activity from the cached configuration file,
     * falling back to the default configuration in assets.
     */
    private void drawInterface() {
        FileInputStream fis;
        try {

            // The cache holds one serialized String. Strings are stored without a class
            // descriptor, so reading one never calls resolveClass; any other object reaches these
            // overrides and throws.
            fis = new FileInputStream(AppSingleton.xmlConfigFile);
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException(desc.getName(), "unexpected class in configuration cache");
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in configuration cache");
                }
            };
            // A non-String object fails this cast; either way the catch below takes over.
            String tmpXmlData = (String) ois.readObject();
            ois.close();
            fis.close();

            // getBytes uses the platform charset while buildLayout parses as UTF-8; on Android
            // both are UTF-8.
            ByteArrayInputStream bais = new ByteArrayInputStream(tmpXmlData.getBytes());
            buildLayout(mMasterView, bais);

            bais.close();

            // The splash closes 1.5 s after the layout is built.
            handler.sendEmptyMessageDelayed(HANDLER_HIDE_SPLASH, 1500);
        } catch (Exception ex) {

            // Any failure with the cached file, including a missing one, falls back to the bundled
            // config.xml.
            try {
                InputStream is = getAssets().open("config.xml");
                buildLayout(mMasterView, is);
                is.close();

                handler.sendEmptyMessageDelayed(HANDLER_HIDE_SPLASH, 1500);
            } catch (IOException e) {
                // With no configuration at all, the splash closes sooner and the activity ends.
                handler.sendEmptyMessageDelayed(HANDLER_HIDE_SPLASH, 500);
                finish();
            }
        }
    }

    /**
     * This method loads the configuration file through the cache download task and builds the layout;
     * if it failed, the configuration from assets is used.
     */
    protected void offLineDownloadAndBuild() {
        DownloadCacheAsyncTask task = DownloadCacheAsyncTask.getInstance(new OnDownloadListener() {

            @Override
            public void onDownLoaded(InputStream is) {
                if (is != null) {
                    buildLayout(mMasterView, is);
                } else { // any streams are empty. Error in cache or in downloading file.
                    try {
                        /*
                         * read configuration file from assets.
                         */
                        buildLayout(mMasterView, getAssets().open("config.xml"));
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "onCreate cause IOException:" + e.getMessage());
                    }
                }
            }
        });
        // Fetches xmlUrl in the background; the listener builds the layout from the result.
        task.execute(new String[]{xmlUrl});
    }

    /**
     * This method draw activity layout by configuration file in input stream
     *
     * @param is input stream, configuration file
     * @param subView layout, where need to add child view
     */
    protected void buildLayout(ViewGroup subView, InputStream is) {
        // Parses the XML with a pull parser and lets LayoutBuilder add views into subView. If a
        // default action is registered, it then runs at once, and the nav bar of the subview it
        // opens in hides its home and back buttons.
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(is, "utf-8");

            LayoutBuilder layoutBuilder = new LayoutBuilder(this, subView, true);
            layoutBuilder.buildLayout(xpp);

            com.peldelin.btabletu734133p1058075.action.AppAction defaultAction = AppSingleton.findDefaultAction();
            if (defaultAction != null) {
                WidgetAction.doAction(defaultAction);
                try {
                    WidgetNavbar wNB;
                    // openIn picks the master or detail subview's nav bar; a missing view or wrong
                    // type is caught and ignored.
                    if (defaultAction.openIn == Subview.enSubviewType.master) {
                        wNB = (WidgetNavbar) this.findViewById(AppSingleton.masterView.getNavBarId());
                    } else {
                        wNB = (WidgetNavbar) this.findViewById(AppSingleton.detailView.getNavBarId());
                    }

                    wNB.hideHomeButton();

                    wNB.hideBackButton();

                    Log.d("", "");
                } catch (Throwable th) {
                    Log.d("", "");
                }
            }

            Log.d("", "");
        } catch (IOException e) {
            Log.e(LOG_TAG, "buildLayout cause IOException:" + e.getMessage());
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "buildLayout cause XmlPullParserException:" + e.getMessage());
        }

    }

    @Override
    public void setControlToNavbar(View view) {
        // Logs the class name of each stack frame.
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackElements.length; i++) {
            StackTraceElement element = stackElements[i];
            Log.d(LOG_TAG, "Stack trace [" + String.valueOf(i) + "]:" + element.getClassName());
        }

        if (stackElements[3].equals(AppSingleton.masterViewModule))
            Log.d(LOG_TAG, "setControlToNavbar called by masterModule");

        if (stackElements[3].equals(AppSingleton.detailViewModule))
            Log.d(LOG_TAG, "setControlToNavbar called by detailModule");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Widget activities may return an action_position extra; -1 or a missing extra means
            // there is nothing to launch.
            int tmpPosition = data.getIntExtra("action_position", -1);

            if (tmpPosition != -1) {
                // The position indexes AppSingleton's registered action list.
                PluginManager.launchPluginPosition(tmpPosition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Static fields outlive the activity, so the action list and adapter are reset and a new
        // instance starts without stale entries.
        AppSingleton.listAppActions = new ArrayList<com.peldelin.btabletu734133p1058075.action.AppAction>();
        AppSingleton.gridAdapter = null;
        try {
            // The disk cache is null if init never ran; that case and close errors are caught.
            AppSingleton.bitmapDiskCache.close();
        } catch (Exception ex) {
            Log.e("", "");
        }

        super.onDestroy();
    }
}
