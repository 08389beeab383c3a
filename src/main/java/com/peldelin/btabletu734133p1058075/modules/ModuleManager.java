/*
 * Creates module fragments by reflection and removes the open master module. getModuleInstance
 * maps an identifier through IPad2AndroidNames, loads that class and calls its public no-argument
 * constructor. closeModule takes the fragment stored in AppSingleton.masterViewModule out of the
 * activity and clears that field.
 */
package com.peldelin.btabletu734133p1058075.modules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.peldelin.btabletu734133p1058075.AppSingleton;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ru.jalletro.api.moduleinterfaces.ModuleInterface;

public class ModuleManager {    
	private final static String LOG_TAG = "ModuleManager";

	public static ModuleInterface getModuleInstance(final String installedModuleName) {

        // Null here means the identifier has no table entry, and the caller gets null as well.
        final String androidModuleName = IPad2AndroidNames.getModuleName(installedModuleName);

        if (androidModuleName == null) {
			return null;
		}

        try {
            Class<?> clazz = Class.forName(androidModuleName);
            if (clazz == null) return null;

            Constructor<?> ctor = clazz.getConstructor();
            // The class must be a Fragment that also implements ModuleInterface. Each reflective
            // failure caught below is logged and ends in the null return.
            Fragment moduleFragment = (Fragment) ctor.newInstance(new Object[] {});
            
            return ((ModuleInterface) moduleFragment);
        } catch (ClassNotFoundException e){
            Log.e(LOG_TAG, "getModuleInstance exception:" + e.getMessage());
        } catch (NoSuchMethodException nsme){
            Log.e(LOG_TAG, "getModuleInstance exception:" + nsme.getMessage());
        } catch (IllegalArgumentException iae){
            Log.e(LOG_TAG, "getModuleInstance exception:" + iae.getMessage());
        } catch (InstantiationException ie){
            Log.e(LOG_TAG, "getModuleInstance exception:" + ie.getMessage());
        } catch (IllegalAccessException ia){
            Log.e(LOG_TAG, "getModuleInstance exception:" + ia.getMessage());
        } catch (InvocationTargetException it){
            Log.e(LOG_TAG, "getModuleInstance exception:" + it.getMessage());
        }
        return null;
	}
    
    public static void closeModule(){
        // AppSingleton.mCtx must be a FragmentActivity for this cast; commit schedules the removal
        // rather than running it at once.
        FragmentTransaction fragTrans = ((FragmentActivity)AppSingleton.mCtx).getSupportFragmentManager().beginTransaction();
        fragTrans.remove((Fragment) AppSingleton.masterViewModule);
        fragTrans.commit();
        System.gc();
        AppSingleton.masterViewModule = null;
    }
}
