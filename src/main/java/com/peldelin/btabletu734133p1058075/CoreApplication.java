package com.peldelin.btabletu734133p1058075;

import android.app.Application;

import com.peldelin.btabletu734133p1058075.modules.IPad2AndroidNames;

/**
 * AppBuilder page application implementation, runs on application create.
 */
public class CoreApplication extends Application {

    /**
     * method that init application
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Both singletons are created when the process starts, before any activity runs.
        AppSingleton.getInstance();
        IPad2AndroidNames.getInstance();
    }
}
