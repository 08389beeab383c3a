package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Stores the last update Date in lastupdate.data; the stored date never advances through
 * setLastUpdate alone.
 */
public class LastUpdateDAO {
    /** Cache path. */
    private String cachePath;
    /** File name */
    private final String LASTUPDATE_FILE = "lastupdate.data";

    /**
     * DAO constructor.
     * Creates the cache folder if it does not exist.
     *
     * @param cachePath cache folder path
     */
    public LastUpdateDAO(String cachePath) {
        this.cachePath = cachePath;
        File cacheFolder = new File(cachePath);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
    }

    /**
     * Returns Last Update date.
     *
     * @return Date
     */
    public Date getLastUpdate() {
        Date result;
        // Null means either never stored or unreadable, so callers cannot tell the two apart.
        File userCache = new File(cachePath + File.separator + LASTUPDATE_FILE);
        if (userCache.exists()) {
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(userCache));
                result = (Date) ois.readObject();
                ois.close();
            } catch (Exception e) {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Writes Last Update date to disk if it is not cached yet.
     *
     * @param date last update date
     */
    public void setLastUpdate(Date date) {
        File cache = new File(cachePath + File.separator + LASTUPDATE_FILE);
        // Once a date is stored, later calls do nothing; delete the file to record a newer date.
        if (!cache.exists()) {
            try {
                cache.createNewFile();
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cache));
                oos.writeObject(date);
                oos.close();
            } catch (Exception ex) {
                // Removes the partial file so the next call can retry the write.
                cache.delete();
            }
        }
    }

}
