package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.UserSettings;

/**
 * Data Access Class to get/set user settings.
 * Reads/Writes settings from/to shared preferences.
 */
public class UserSettingsDAO {

    private SharedPreferences sPref;
    private Context context;
    
    private final String PREF_NAME = "MyPref";
    private final String SETTING_LANG = "lang";

    /**
     * DAO constructor.
     * 
     * @param context context
     */
    public UserSettingsDAO(Context context) {
        this.context = context;
    }
    
    /**
     * Returns user settings.
     * 
     * @return user settings
     */
    public UserSettings getSettings(){
        // Settings are read fresh from preferences on every call; lang defaults to "en" when never
        // set.
        UserSettings result = new UserSettings();
        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        result.lang = sPref.getString(SETTING_LANG, "en");
        return result;
    }
    
    /**
     * Writes user settings.
     * 
     * @param settings user settings
     */
    public void setSettings(UserSettings settings){
        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SETTING_LANG, settings.lang);
        // commit writes synchronously, so the new language is stored before this method returns.
        ed.commit();
    }
}
