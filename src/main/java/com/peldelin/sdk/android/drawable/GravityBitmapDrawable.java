package com.peldelin.sdk.android.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws the bitmap centered in its bounds, scaled relative to a 768 pixel
 * reference for the shorter side of the display.
 */
public class GravityBitmapDrawable extends RecyclingBitmapDrawable {

	private Resources res = null;
	 
    public GravityBitmapDrawable(Resources res, Bitmap itemImg) {
        super(res, itemImg);
        this.res = res;
    }

    @Override
    public void draw(Canvas canvas) {
    	
        Rect rect = super.getBounds();
        int h = super.getIntrinsicHeight();
        int w = super.getIntrinsicWidth();
    
        //Defining central point of drawable bounds
        int centerY = rect.top + (rect.bottom - rect.top)/2;
        int centerX = rect.left + (rect.right - rect.left)/2;
        float biAspectRatio = w/(float)h;
        float rectAspectRatio = (float)(rect.right - rect.left) / (rect.bottom - rect.top);
                        
        // Uses the shorter display side as width, so the scale does not change with orientation.
        int dWidth = res.getDisplayMetrics().widthPixels;
  		int dHeight = res.getDisplayMetrics().heightPixels;
  		
  		if (dWidth>dHeight) {
			int t = dHeight;
			dHeight = dWidth;
			dWidth = t;
  		}
  		// Scales against a 768 pixel short side. Example: a 1080 pixel short side gives scale
  		// 1.40625, so a 100x50 bitmap is drawn 140x70.
  		float scale = (float)dWidth /  (float)768;
  		int widthBounds = (int)((float)w*scale);
  		int heightBounds = (int)((float)h*scale);

    	// Integer halving happens before Math.round, so odd sizes lose one pixel on the right or
    	// bottom.
    	super.setBounds(Math.round(centerX - widthBounds/2), Math.round(centerY - heightBounds/2), 
    			Math.round(centerX+widthBounds/2), Math.round(centerY+heightBounds/2));
        super.draw(canvas);
    }

}
