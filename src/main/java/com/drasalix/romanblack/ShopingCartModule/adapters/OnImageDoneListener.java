package com.drasalix.romanblack.ShopingCartModule.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * This interface declare callback method that called within image download
 * task thread when a image is already loaded from Internet.
 */
public interface OnImageDoneListener {

    /**
     * Called within image download task thread when whe a image is loaded.
     *
     * @param uid unique item identifier
     * @param img image container
     * @param resUID image resource identifier
     * @param bitmap loaded bitmap
     * @param imagePath path of the loaded image
     */    
    public void onImageLoaded(int uid, ImageView img, String resUID, Bitmap bitmap, String imagePath);
}
