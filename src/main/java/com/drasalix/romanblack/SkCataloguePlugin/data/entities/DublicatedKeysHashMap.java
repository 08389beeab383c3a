package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * String map that keeps several values under one key, as key/value pairs in insertion order.
 */
public class DublicatedKeysHashMap {

    /**
     * A list, not a hash: lookups are linear and every pair is kept, even exact duplicates.
     */
    private ArrayList<Map.Entry<String, String>> keyValPairs = new ArrayList<Map.Entry<String, String>>();

    public void put(String key, String value) {
        // Never replaces. Putting the same pair twice stores it twice.
        keyValPairs.add(new AbstractMap.SimpleEntry<String, String>(key, value));
    }

    /**
     * Removes one pair with this key and value; other values under the key stay.
     */
    public void remove(String key, String value) {
        Iterator<Map.Entry<String, String>> it = keyValPairs.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            // Only the first match in insertion order goes. Nothing happens if no pair matches.
            if (equal(pair.getKey(), key) && equal(pair.getValue(), value)) {
                it.remove();
                return;
            }
        }
    }

    /**
     * The live list of pairs: changes to it change the map.
     */
    public List<Map.Entry<String, String>> getKeyValPairs() {
        return keyValPairs;
    }

    private static boolean equal(String a, String b) {
        // A null key or value matches only null.
        return a == null ? b == null : a.equals(b);
    }
}
