package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Caches one serialized FilterDesigner in designer.data; the first successful write wins.
 */
public class DesignerDAO {

    /** Cache path. */
    private String cachePath;

    /**
     * DAO constructor.
     * Creates the cache folder if it does not exist.
     * 
     * @param cachePath cache folder path
     */
    public DesignerDAO(String cachePath) {

        this.cachePath = cachePath;

        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()){
            cacheFolder.mkdirs();
        }
    }

    /**
     * Returns Filter matrix.
     * 
     * @return FilterDesigner
     */
    public FilterDesigner getDesigner(){
        FilterDesigner designer;
        // Returns null when the file is absent, corrupt or holds an object that is not a
        // FilterDesigner.
        File userCache = new File(cachePath + "/designer.data");
        if(userCache.exists()) {
            try {
                FileInputStream in = new FileInputStream(userCache);
                try {
                    ObjectInputStream ois = new ObjectInputStream(in);
                    designer = (FilterDesigner) ois.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                designer = null;
            }
        } else {
            designer = null;
        }

        return designer;
    }

    /**
     * Writes Filter matrix to disk if it is not cached yet.
     * 
     * @param fd filter designer
     */
    public void setDesigner(FilterDesigner fd){
        File cache = new File(cachePath + "/designer.data");
        // An existing designer.data is never replaced here, so updates need the file removed
        // first.
        if (!cache.exists()){
            try {
                cache.createNewFile();
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cache));
                oos.writeObject(fd);
                oos.close();
            } catch (Exception ex){
                // Deleting after a failure keeps a truncated stream from being cached.
                cache.delete();
            }
        }
    }
}
