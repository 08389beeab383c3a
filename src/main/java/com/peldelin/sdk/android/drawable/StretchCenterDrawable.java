package com.peldelin.sdk.android.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Draws the bitmap stretched from its center lines, keeping the corners unscaled.
 */
public class StretchCenterDrawable extends RecyclingBitmapDrawable {
	 
    public StretchCenterDrawable(Resources res, Bitmap itemImg) {
        super(res, itemImg);
        super.setGravity(Gravity.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
    	
    	Bitmap srcBitmap = super.getBitmap();
    	
    	int srcHeight	= super.getIntrinsicHeight();
    	int srcWidth	= super.getIntrinsicWidth();
    	Rect dstBounds 	= super.getBounds();
    
    	int dstStartX = dstBounds.left;
        int dstStartY = dstBounds.top;
        int dstEndX = dstBounds.right;
        int dstEndY = dstBounds.bottom;
        
    	// Bitmaps larger than the bounds are first scaled down along each such axis so the four
    	// corners can fit.
    	Bitmap procBitmap = fitBitmap(srcBitmap, dstBounds);
        
    	srcWidth = procBitmap.getWidth();
    	srcHeight = procBitmap.getHeight();

        // Corners
        Rect rectDstLT = new Rect(dstStartX, dstStartY, dstStartX + srcWidth/2, dstStartY + srcHeight/2);
        // Right and bottom corner destinations are srcWidth/2 +1 wide and srcHeight/2 +1 tall, as
        // are their source rects, so the corners keep their size.
        Rect rectDstRT = new Rect(dstEndX - srcWidth/2 -1, dstStartY, dstEndX, dstStartY + srcHeight/2);
        Rect rectDstLB = new Rect(dstStartX, dstEndY - srcHeight/2 -1, dstStartX + srcWidth/2, dstEndY);
        Rect rectDstRB = new Rect(dstEndX - srcWidth/2 -1, dstEndY - srcHeight/2 -1, dstEndX, dstEndY);

        Rect rectSrcLT = new Rect(0, 0, srcWidth/2, srcHeight/2);
        // The right and bottom sources are the last srcWidth/2 +1 columns and srcHeight/2 +1 rows.
        Rect rectSrcRT = new Rect(srcWidth - srcWidth/2 -1, 0, srcWidth, srcHeight/2);
        Rect rectSrcLB = new Rect(0, srcHeight - srcHeight/2 -1, srcWidth/2, srcHeight);
        Rect rectSrcRB = new Rect(srcWidth - srcWidth/2 -1, srcHeight - srcHeight/2 -1,  srcWidth, srcHeight);
       
        canvas.drawBitmap(procBitmap, rectSrcLT, rectDstLT, null);
        canvas.drawBitmap(procBitmap, rectSrcRT, rectDstRT, null);
        canvas.drawBitmap(procBitmap, rectSrcLB, rectDstLB, null);
        canvas.drawBitmap(procBitmap, rectSrcRB, rectDstRB, null);

        // Edges stretched from the center row and column
        Rect rectDstT = new Rect(dstStartX  + srcWidth/2, dstStartY, dstEndX - srcWidth/2 -1 , dstStartY + srcHeight/2);
        Rect rectDstB = new Rect(dstStartX  + srcWidth/2, dstEndY - srcHeight/2 -1, dstEndX - srcWidth/2 -1 , dstEndY);
        Rect rectDstL = new Rect(dstStartX, dstStartY + srcHeight/2, dstStartX + srcWidth/2, dstEndY - srcHeight/2 -1);
        Rect rectDstR = new Rect(dstEndX - srcWidth/2 -1, dstStartY + srcHeight/2, dstEndX, dstEndY - srcHeight/2 -1);

        Rect rectSrcT = new Rect(srcWidth/2,0, srcWidth/2+1,  srcHeight/2);
        Rect rectSrcB = new Rect(srcWidth/2,srcHeight - srcHeight/2 -1, srcWidth/2+1,  srcHeight);
        Rect rectSrcL = new Rect(0, srcHeight/2, srcWidth/2, srcHeight/2 +1);
        Rect rectSrcR = new Rect(srcWidth - srcWidth/2 -1, srcHeight/2, srcWidth , srcHeight/2 +1);
     
        canvas.drawBitmap(procBitmap, rectSrcL, rectDstL, null);
        canvas.drawBitmap(procBitmap, rectSrcR, rectDstR, null);
        canvas.drawBitmap(procBitmap, rectSrcT, rectDstT, null);
        canvas.drawBitmap(procBitmap, rectSrcB, rectDstB, null);
        	
        // Center filled from the single center pixel
        Rect rectSrcC = new Rect(srcWidth/2, srcHeight/2, srcWidth/2+1, srcHeight/2+1);
        // The centre rect ends at dstEnd minus the half size, without the -1, so it overlaps the
        // right and bottom strips by one pixel.
        Rect rectDstC = new Rect(dstStartX + srcWidth/2, dstStartY + srcHeight/2, dstEndX - srcWidth/2, dstEndY - srcHeight/2);
        canvas.drawBitmap(procBitmap, rectSrcC, rectDstC, null);
    }
    
	/**
	 * Returns the source bitmap itself when either it or the bounds has a zero dimension,
	 * otherwise a new bitmap on every draw.
	 */
	private Bitmap fitBitmap(Bitmap srcBitmap, Rect dstBounds) 
	{
		Bitmap procBitmap = srcBitmap;
		
		float rateHeight =1f;
		float rateWidth = 1f;
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		
		if ((srcWidth > 0) &&  (srcHeight >0))
		{
	    	int dstWidth 	= dstBounds.width();
	    	int dstHeight 	= dstBounds.height();
	    	
			if ((dstWidth > 0) &&  (dstHeight >0))
			{
				if (srcHeight > dstHeight)
					rateHeight = (float)dstHeight/(float)srcHeight;
				
				if (srcWidth > dstWidth)
					rateWidth  = (float)dstWidth/(float)srcWidth;

				if ((rateHeight == 1) && (rateWidth == 1))
				{
					procBitmap = Bitmap.createBitmap(srcBitmap);
				}
				else
				{
					// Each axis larger than the bounds is scaled to the bounds size; an axis that
					// fits keeps its source size. Example: 400x100 into 200x200 gives 200x100,
					// and 400x400 gives 200x200.
					if (rateHeight > rateWidth)
					{	
						procBitmap = Bitmap.createScaledBitmap(srcBitmap,  dstWidth, Math.min(srcHeight, dstHeight), true);
					}
					else
					{
						procBitmap = Bitmap.createScaledBitmap(srcBitmap,  Math.min(srcWidth, dstWidth), dstHeight, true);
					}
				}
			}
		}

		return procBitmap;
			
	}

}
