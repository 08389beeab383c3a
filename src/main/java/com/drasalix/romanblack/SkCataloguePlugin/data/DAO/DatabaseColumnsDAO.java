/*
 * Serializes one ContentClass to columns.data in the given cache folder and reads it back, with
 * the same write-once rule as AdapterDAO. setAdapter skips writing when the file already exists
 * and deletes it after a failed write, while getAdapter returns null for a missing or unreadable
 * file.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DatabaseColumnsDAO {

    /** Cache path. */
    private String cachePath;

    /**
     * DAO constructor.
     * 
     * @param cachePath cache folder path
     */
    public DatabaseColumnsDAO(String cachePath) {
        // The folder is not created here, so it must already exist; otherwise createNewFile throws
        // an IOException, the catch deletes nothing useful, and nothing is cached.
        this.cachePath = cachePath;
    }

    /**
     * Returns content class.
     * 
     * @return ContentClass
     */
    public ContentClass getAdapter (){
        ContentClass cc;
        File userCache = new File(cachePath + "/columns.data");
        if(userCache.exists()) {
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(userCache));
                cc = (ContentClass) ois.readObject();
                ois.close();
            } catch (Exception e) {
                cc = null;
            }
        } else {
            cc = null;
        }
        return cc;
    }
    
    /**
     * Writes columns to disk if they are not cached yet.
     * 
     * @param adapter content class
     */
    public void setAdapter (ContentClass adapter){
        File cache = new File(cachePath + "/columns.data");
        if (!cache.exists()){
            try {
                cache.createNewFile();
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cache));
                oos.writeObject(adapter);
                oos.close();
            } catch (Exception ex){
                cache.delete();
            }
        }
    }
}
