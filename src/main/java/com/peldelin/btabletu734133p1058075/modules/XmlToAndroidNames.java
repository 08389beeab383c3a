/*
 * Maps configuration action types to the class names of the widgets that handle them. Each
 * instance fills its own map from the fixed two-column table in the constructor, and hasWidget and
 * getWidgetName only read it.
 */
package com.peldelin.btabletu734133p1058075.modules;

import java.util.HashMap;

public class XmlToAndroidNames {

    private String dictionary[][];
    private HashMap <String,String> namesMap = null;

    public XmlToAndroidNames() {
        dictionary = new String[][]{
        {"mDBViewer","com.drasalix.romanblack.SkCataloguePlugin.SkCataloguePlugin"},
        {"mEmail","com.drasalix.romanblack.TapToEmailPlugin.TapToEmailPlugin"},
        {"mMultiContactsTablet","com.drasalix.romanblack.MultiContactsPlugin.MultiContactsPlugin"},
        {"mVideoPlayerTablet","com.drasalix.romanblack.VideoPlugin.VideoPlugin"},
        {"mShoppingCartTablet","com.drasalix.romanblack.ShopingCartModule.ShopingCartPlugin"}
        };
        namesMap = new HashMap<String, String>();

        for (int i = 0; i < dictionary.length; i++) {
            namesMap.put(dictionary[i][0], dictionary[i][1]);
        }
    }

    //Checking if widget is connected to this moduleName
    public boolean hasWidget(String moduleName) {
        return namesMap.containsKey(moduleName);
    }

    /**
     * Returns null for a type without an entry: "mEmail" gives its mapped class name, while an
     * unlisted type gives null.
     */
    public String getWidgetName(String moduleName) {
        return hasWidget(moduleName) ? namesMap.get(moduleName) : null;
    }
}
