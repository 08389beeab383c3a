/*
 * Base Android activity that module screens extend. Each Android lifecycle callback calls its
 * matching hook (create, start and so on) inside a try block, and all of them except onDestroy are
 * final, so a subclass overrides the hooks instead of the callbacks. Starting another activity is
 * gated. An intent with no action is resolved to a class, and that class's hierarchy is walked.
 * The launch goes ahead only if the class derives from this class or a map activity, or is one of
 * two named third-party activities; otherwise a toast is shown. A static action list is shared by
 * all instances, and each instance keeps one session object.
 */
package ru.jalletro.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.Serializable;
import java.util.List;

public class AppBuilderModule extends Activity implements AppBuilderInterface {

	/**
	 * Set and read only through setSession and getSession; it stays null until setSession is
	 * called.
	 */
	private Serializable session = null;

	/**
	 * The app's actions, registered by the host once its configuration is loaded.
	 */
	private static List<? extends ActionInterface> actions;

	/**
	 * Replaces the list for every instance at once. The reference is stored as given, so later
	 * changes the caller makes to that list are seen by getActions.
	 */
	public static void setActions(List<? extends ActionInterface> actionList) {
		actions = actionList;
	}

	/**
	 * Returns null until setActions has been called.
	 */
	public static List<? extends ActionInterface> getActions() {
		return actions;
	}
	
    /**
     * An exception thrown by create() is logged and the activity finishes, since the subclass
     * setup failed partway.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            create();
        } catch(Exception e) {
            Log.e("AppBuilderModule", "create() failed", e);
            finish();
        }
    }

    /**
     * Any exception from start() is swallowed without a log, unlike create(). The same holds for
     * restart, resume, pause, stop and destroy.
     */
    protected final void onStart() {
        super.onStart();
        try {
            start();
        } catch(Exception e) {
        }
    }

    protected final void onRestart() {
        super.onRestart();
        try {
            restart();
        } catch(Exception e) {
        }
    }

    protected final void onResume() {
        super.onResume();
        try {
            resume();
        } catch(Exception e) {
        }
    }

    protected final void onPause() {
        super.onPause();
        try {
            pause();
        } catch(Exception e) {
        }
    }

    protected final void onStop() {
        super.onStop();
        try {
            stop();
        } catch(Exception e) {
        }
    }

    /**
     * Unlike the other lifecycle callbacks, this one is not final, so a subclass may override it.
     * The override must call super to keep destroy() running.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            destroy();
        } catch(Exception e) {
        }
    }

    /**
     * Inflates with no parent view, so the layout_ attributes on the root element are not turned
     * into layout params before the view is set.
     */
    public void setContentView(int layoutResID) {
    	View userLayout = LayoutInflater.from(this).inflate(layoutResID, null);
    	
    	super.setContentView(userLayout);
    }
    
    public void setContentView(View view) {
    	super.setContentView(view);
    }

    /**
     * The params argument is not passed on; the view is set exactly as in the one-argument form.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    	super.setContentView(view);
    }

    /**
     * Final, so every launch from a module goes through this check.
     */
    public final void startActivity(Intent intent) {
        boolean isExtends = false;

        try {

	        // An intent that names an action is launched without the class check; only intents
	        // without an action are inspected.
	        if (intent.getAction() == null) {
	            // Throws a NullPointerException when nothing resolves. The outer catch logs it,
	            // so nothing is started and no toast is shown.
	            ComponentName cn = intent.resolveActivity(getPackageManager());
	            String className = cn.getClassName();
	            Class activityClass = null;
	
	            try {
	                // If the class cannot be loaded, activityClass stays null. The getSuperclass
	                // call below then throws a NullPointerException, which is caught, so isExtends
	                // stays false and the toast is shown.
	                activityClass = Class.forName(className);
	            } catch (ClassNotFoundException ex) {
	                Log.e("","");
	            }
	
	            try {
	
	                Class superClass = activityClass.getSuperclass();
	                // Walks up from the direct superclass. For Foo extends Bar extends
	                // AppBuilderModule, the loop checks Bar, then AppBuilderModule, and sets
	                // isExtends. For a plain Activity subclass it climbs to java.lang.Object and
	                // stops with false. The last two names are compared against the launched class
	                // itself, so they match on the first pass.
	                while (true) {
	                    if (superClass.getName().equals("ru.jalletro.api.AppBuilderModule") 
	                        || superClass.getName().equals("com.google.android.maps.MapActivity")
	                        || activityClass.getName().equals("com.google.ads.AdActivity")
	                        || activityClass.getName().equals("com.google.android.youtube.PlayerActivity")) {
	                        isExtends = true;
	                        break;
	
	                    } else {
	                        if (superClass.getName().equals("java.lang.Object")) {
	                            break;
	                        }
	                        superClass = superClass.getSuperclass();
	                    }
	                }
	            } catch (NullPointerException ex) {
	                isExtends = false;
	            }
	        } else {
	            isExtends = true;
	        }

	        if (isExtends) {
	            super.startActivity(intent);
	        } else {
	            Toast.makeText(this, "Your Activity should extend AppBuilderModule", Toast.LENGTH_LONG).show();
	        }
        } catch(Exception e) {
        	// Any other failure, such as a null intent, is only logged, and nothing is started.
        	Log.e("AppBuilderModule", "cannot start " + intent, e);
        }
    }

    /**
     * Runs the same class check as startActivity and, if the check passes, forwards the request
     * code to the platform.
     */
    public final void startActivityForResult(Intent intent, int requestCode) {
        boolean isExtends = false;

        try {

	        if (intent.getAction() == null) {
	            ComponentName cn = intent.resolveActivity(getPackageManager());
	            String className = cn.getClassName();
	            Class activityClass = null;
	
	            try {
	                activityClass = Class.forName(className);
	            } catch (ClassNotFoundException ex) {
	                Log.e("","");
	            }
	
	            try {
	
	                Class superClass = activityClass.getSuperclass();
	                while (true) {
	                    if (superClass.getName().equals("ru.jalletro.api.AppBuilderModule")
	                        || superClass.getName().equals("com.google.android.maps.MapActivity")
	                        || activityClass.getName().equals("com.google.ads.AdActivity")
	                        || activityClass.getName().equals("com.google.android.youtube.PlayerActivity")) {
	                        isExtends = true;
	                        break;
	
	                    } else {
	                        if (superClass.getName().equals("java.lang.Object")) {
	                            break;
	                        }
	                        superClass = superClass.getSuperclass();
	                    }
	                }
	            } catch (NullPointerException ex) {
	                isExtends = false;
	            }
	        } else {
	            isExtends = true;
	        }

	        if (isExtends) {
	            super.startActivityForResult(intent, requestCode);
	        } else {
	            Toast.makeText(this, "Your Activity should extend AppBuilderModule", Toast.LENGTH_LONG).show();
	        }
        } catch(Exception e) {
        	Log.e("AppBuilderModule", "cannot start " + intent, e);
        }
    }

    /**
     * Pass-through to Activity, so a subclass can override it to build its own menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Final and empty, so calls to either setTitle overload from a module never change this
     * activity's title.
     */
    public final void setTitle(CharSequence title) {

    }

    public final void setTitle(int titleId) {

    }

	/**
	 * The default hooks do nothing; a subclass overrides only the ones it needs.
	 */
	@Override
	public void create() {
		
	}

	@Override
	public void start() {
		
	}

	@Override
	public void restart() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void stop() {
		
	}

	@Override
	public void destroy() {
		
		
	}

	@Override
	public void setSession(final Serializable object) {
		this.session = object;		
	}

	@Override
	public Serializable getSession() {
		return this.session;
	}
	
}
