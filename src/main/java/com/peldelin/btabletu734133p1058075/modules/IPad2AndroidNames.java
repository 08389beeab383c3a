/*
 * Translates module identifiers into fully qualified class names, using a fixed pair table held in
 * a lazily created singleton. getInstance builds the map once through double-checked locking.
 * getModuleName reads that static map, so getInstance must have run before it is called.
 */
package com.peldelin.btabletu734133p1058075.modules;

import java.util.HashMap;

public class IPad2AndroidNames {
    private static volatile IPad2AndroidNames instance;
    private static HashMap mIPad2AndroidNames;

    /**
     * Flat key/value pairs: each even index holds an identifier and the next odd index its class
     * name, so the length must stay even.
     */
    private final String[] mModuleNameDictionary
        = {"mWebIPad", "ru.jalletro.modules.WebModule.WebModule",
        "mRSSIPad", "ru.jalletro.modules.RSSModule.RSSModule",
        "mCalendarIPad", "ru.jalletro.modules.WebModule.WebModule",
        "mMapsIPad", "ru.jalletro.modules.GoogleMapModule.GoogleMapModule",
        "mGalleryIPad", "ru.jalletro.modules.PhotogalleryModule.PhotogalleryModule",
        "mVideoIPad", "ru.jalletro.modules.VideoModule.VideoModule"};
        
    private IPad2AndroidNames(){
    	mIPad2AndroidNames = new HashMap();
        for (int i = 0 ; i < mModuleNameDictionary.length ; i += 2) {
            mIPad2AndroidNames.put(mModuleNameDictionary[i], mModuleNameDictionary[i + 1]);
        }
    }
    
    public static IPad2AndroidNames getInstance(){
    	if (instance == null) {
            synchronized (IPad2AndroidNames.class) {
                if (instance == null) {
                    instance = new IPad2AndroidNames();
                }
            }
        }
        return instance;
    }
    
	/**
	 * Names that already contain the package prefix are returned unchanged; names missing from the
	 * table give null, and a null argument throws.
	 */
	public static String getModuleName(String IPadModuleName) {
		if (!IPadModuleName.contains("ru.jalletro")) {
			return (String)mIPad2AndroidNames.get(IPadModuleName);
		} else {
			return IPadModuleName;
		}
	}
}
