package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

/**
 * User settings kept in shared preferences by UserSettingsDAO.
 */
public class UserSettings {

    /** Language of names and rows, "en" by default. */
    public String lang = "en";
}
