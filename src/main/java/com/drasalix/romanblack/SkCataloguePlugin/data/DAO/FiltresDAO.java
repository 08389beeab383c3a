package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Caches one serialized FilterMenu in filters.data, written at most once per file lifetime.
 */
public class FiltresDAO {

    /** Cache path. */
    private String cachePath;

    /**
     * DAO constructor.
     * Creates the cache folder if it does not exist.
     * 
     * @param cachePath cache folder path
     */
    public FiltresDAO(String cachePath) {

        this.cachePath = cachePath;

        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()){
            cacheFolder.mkdirs();
        }
    }

    /**
     * Returns Filter matrix.
     * 
     * @return FilterMenu
     */
    public FilterMenu getFiltres(){
        FilterMenu fm;
        // Any read failure, including a wrong stored type, is reported only as null.
        File userCache = new File(cachePath + "/filters.data");
        if(userCache.exists()) {
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(userCache));
                fm = (FilterMenu) ois.readObject();
                ois.close();
            } catch (Exception e) {
                fm = null;
            }
        } else {
            fm = null;
        }

        return fm;
    }

     /**
     * Writes Filter matrix to disk if it is not cached yet.
     * 
     * @param fm filter matrix
     */
    public void setFiltres(FilterMenu fm){
        File cache = new File(cachePath + "/filters.data");
        // Skips the write when filters.data exists, so a stale menu persists until removed.
        if (!cache.exists()){
            try {
                cache.createNewFile();
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cache));
                oos.writeObject(fm);
                oos.close();
            } catch (Exception ex){
                // A partial file is removed so it is neither read nor blocks the next write.
                cache.delete();
            }
        }
    }
}
