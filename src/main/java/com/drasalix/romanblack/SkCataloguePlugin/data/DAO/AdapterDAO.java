/*
 * Stores one ContentClass in the file adapter.data inside a cache folder, using Java object
 * serialization. The constructor creates the folder, getAdapter reads the object back, and
 * setAdapter writes only while the file is absent. The first object written therefore stays until
 * the file is removed, and callers get null instead of an exception whenever reading fails.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AdapterDAO {

    /** Cache path. */
    private String cachePath;

    /**
     * DAO constructor.
     * Creates the cache folder if it does not exist.
     * 
     * @param cachePath cache folder path
     */
    public AdapterDAO(String cachePath) {

        this.cachePath = cachePath;

        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()){
            cacheFolder.mkdirs();
        }
    }

    /**
     * Returns content class.
     * 
     * @return ContentClass
     */
    public ContentClass getAdapter (){
        ContentClass cc;
        File userCache = new File(cachePath + "/adapter.data");
        // A missing file means nothing has been cached yet and yields null.
        if(userCache.exists()) {
            try {
                FileInputStream in = new FileInputStream(userCache);
                try {
                    ObjectInputStream ois = new ObjectInputStream(in);
                    cc = (ContentClass) ois.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Any failure here, including a file holding another type (ClassCastException),
                // becomes null rather than being thrown.
                cc = null;
            }
        } else {
            cc = null;
        }
        return cc;
    }
    
    /**
     * Writes adapter to disk if it is not cached yet.
     * 
     * @param adapter content class
     */
    public void setAdapter (ContentClass adapter){
        File cache = new File(cachePath + "/adapter.data");
        if (!cache.exists()){
            try {
                cache.createNewFile();
                FileOutputStream out = new FileOutputStream(cache);
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(out);
                    oos.writeObject(adapter);
                    oos.close();
                } finally {
                    out.close();
                }
            } catch (Exception ex){
                // Removes the possibly partial file so that neither this exists check nor
                // getAdapter treats a failed write as cached.
                cache.delete();
            }
        }
    }
}
