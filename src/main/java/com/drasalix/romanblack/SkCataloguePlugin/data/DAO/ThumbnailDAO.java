/*
 * Resolves the thumbnail bitmap of one catalogue row from one of three sources: a file path
 * containing a slash, a bundled asset name, or a network URL that is downloaded into the cache
 * folder. After a download or a successful asset load, the resolved location is written back into
 * both thumbnail columns of the row matching id, so later calls can take the local route. A
 * download is followed by a recursive call that decodes the downloaded path. The placeholder asset
 * stands in when a file cannot be decoded, or when an asset is missing and no URL is given.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.drasalix.romanblack.SkCataloguePlugin.database.SqlAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.utils.SkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Class gives access to thumbnails
 */
public class ThumbnailDAO {
    /** Context */
    private Context context;
    
    /** Asset manager */
    private AssetManager assetMgr;
    
    /** File for cache images */
    private String cacheFilePath;
    
    /** Density of screen */
    private float density = 0;
    
    /** Placeholder file name */
    private final String PLACEHOLDER = "grid_placeholder.png";
    
    /**
     * Column matched against the id argument when thumbnail paths are written back to the
     * database.
     */
    private final String ID_COLUMN = "id";


    /**
     * Default constructor.
     * 
     * @param context
     */
    public ThumbnailDAO(Context context) {
        assetMgr = context.getAssets();
        density = context.getResources().getDisplayMetrics().density;
        this.context = context;
        // Images are downloaded into a skolkovo subfolder of external cache, or of the internal
        // cache while external storage is unavailable and getExternalCacheDir returns null.
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The path ends with a separator so SkUtils.downloadImg receives a folder prefix; screen
        // density is also passed to every download.
        cacheFilePath = cacheDir.getAbsolutePath() + "/skolkovo" + File.separator;
    }
    
    /**
     * Returns thumbnail bitmap.
     * 
     * @param thumbResPath resource path, may be null
     * @param thumbUrlPath network path, may be null
     * @return thumbnail bitmap
     */
    public Bitmap getThumbnail(String thumbResPath, String thumbResColumn, String thumbUrlPath, String thumbUrlColumn, String id) {
        Bitmap result;

        // With no local path, the only source left is the URL; when that is also empty the result
        // is null, not the placeholder.
        if (thumbResPath == null || thumbResPath.length() == 0){
            if (thumbUrlPath == null || thumbUrlPath.length() == 0){
                result = null;
            } else {
                String imagePath = SkUtils.downloadImg(thumbUrlPath, cacheFilePath, density);
                if (imagePath == null){
                    result = null;
                } else {
                    // Both columns receive the same downloaded path, so the row no longer needs
                    // the network on the next call.
                    HashMap<String, String> columnThumbMap = new HashMap<String, String>();
                    columnThumbMap.put(thumbResColumn, imagePath);
                    columnThumbMap.put(thumbUrlColumn, imagePath);
                    HashMap<String, String> whereMap = new HashMap<String, String>();
                    whereMap.put(ID_COLUMN, id);
                    SqlAdapter.update(context, columnThumbMap, whereMap);
                    SqlAdapter.select(context);
                    // The recursive call passes the downloaded path as both paths with a null id.
                    // A path containing a slash is then decoded from disk by the next branch, with
                    // the placeholder as fallback.
                    result = getThumbnail(imagePath, thumbResColumn, imagePath, thumbUrlColumn, null);
                }
            }
        } else if (thumbResPath.contains("/")){
            // A slash marks a file on disk rather than an asset name; a file that fails to decode
            // falls back to the placeholder.
            result = SkUtils.processBitmap(thumbResPath);
            if (result == null){
                result = getPlaceholder();
            }
        } else {
            InputStream stream = null;
            try {
                stream = assetMgr.open(thumbResPath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Opening a missing asset throws an IOException that is caught above, leaving stream
            // null and routing to the URL fallback.
            if (stream == null){
                
                if (thumbUrlPath == null || thumbUrlPath.length() == 0){
                    result = getPlaceholder();
                } else {
                    String imagePath = SkUtils.downloadImg(thumbUrlPath, cacheFilePath, density);
                    if (imagePath == null){
                        // Unlike the missing-URL case, a failed download returns null rather than
                        // the placeholder.
                        result = null;
                    } else {
                        HashMap<String, String> columnThumbMap = new HashMap<String, String>();
                        columnThumbMap.put(thumbResColumn, imagePath);
                        columnThumbMap.put(thumbUrlColumn, imagePath);
                        HashMap<String, String> whereMap = new HashMap<String, String>();
                        whereMap.put(ID_COLUMN, id);
                        SqlAdapter.update(context, columnThumbMap, whereMap);
                        SqlAdapter.select(context);
                        Log.d("", "");
                        result = getThumbnail(imagePath, thumbResColumn, imagePath, thumbUrlColumn, null);
                    }
                }
            } else {
                result = SkUtils.processBitmap(stream);
                
                // Writes the asset name into both columns so the row keeps pointing at the bundled
                // asset.
                HashMap<String, String> columnThumbMap = new HashMap<String, String>();
                columnThumbMap.put(thumbResColumn, thumbResPath);
                columnThumbMap.put(thumbUrlColumn, thumbResPath);
                HashMap<String, String> whereMap = new HashMap<String, String>();
                whereMap.put(ID_COLUMN, id);
                SqlAdapter.update(context, columnThumbMap, whereMap);
            }
        }
        return result;
    }
    
    /**
     * Downloads image to the cache folder.
     *
     * @param url image url
     * @return local path of the downloaded image
     */
    public String setThumbnail(String url){
        // Returns the same value as downloadImg gives getThumbnail, but stores nothing in the
        // database.
        return SkUtils.downloadImg(url, cacheFilePath, density);
    }
    
    /**
     * Returns placeholder
     * @return placeholder
     */
    public Bitmap getPlaceholder(){
        Bitmap placeholder = null;
        try {
            InputStream stream = assetMgr.open(PLACEHOLDER);
            placeholder = SkUtils.processBitmap(stream);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Null when the placeholder asset cannot be opened.
        return placeholder;
    }
}
