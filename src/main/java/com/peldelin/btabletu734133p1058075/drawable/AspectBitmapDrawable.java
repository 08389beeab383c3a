/*
 * Draws a bitmap scaled to keep its aspect ratio. It does this by resizing the drawable's bounds
 * around their center just before the inherited drawing. In FIT mode the whole image sits inside
 * the bounds. In FILL mode the image covers the bounds and spills past the shorter side.
 */
package com.peldelin.btabletu734133p1058075.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;

import com.peldelin.sdk.android.drawable.RecyclingBitmapDrawable;

public class AspectBitmapDrawable extends RecyclingBitmapDrawable {
    /**
     * Negative mode constants. With any other mode value, draw leaves the bounds unchanged.
     */
    public static final int FIT = -1;
    public static final int FILL = -2;
    private int mode = FIT;

    public AspectBitmapDrawable(Resources res, Bitmap itemImg) {
        super(res, itemImg);

        // FILL gravity stretches the bitmap to whatever bounds draw sets, so the resized rectangle
        // decides the scale.
        super.setGravity(Gravity.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect srcBounds = super.getBounds();
        int srcHeight = super.getIntrinsicHeight();
        int srcWidth = super.getIntrinsicWidth();
        int srcBoundsCenterY = srcBounds.top + (srcBounds.bottom - srcBounds.top) / 2;
        int srcBoundsCenterX = srcBounds.left + (srcBounds.right - srcBounds.left) / 2;
        // Width-over-height ratios of the image and of the current bounds; comparing them picks
        // the axis to match.
        float srcAspect = (float) srcWidth / (float) srcHeight;
        float cnvAspect = (float) (srcBounds.right - srcBounds.left) / (float) (srcBounds.bottom - srcBounds.top);
        float newHeight;
        float newWidth;

        switch (mode) {
            case FIT:
                // The image is wider than the bounds, so it keeps the bounds' width and its height
                // is scaled. For example, a 200x100 image in bounds (0,0,100,100) gets newHeight =
                // 100/200*100 = 50, which gives bounds (0,25,100,75).
                if (srcAspect > cnvAspect) {
                    newHeight = (float) (srcBounds.right - srcBounds.left) / (float) srcWidth;
                    newHeight *= (float) srcHeight;
                    super.setBounds(srcBounds.left, Math.round(srcBoundsCenterY - newHeight / 2), srcBounds.right, Math.round(srcBoundsCenterY + newHeight / 2));
                } else {
                    newWidth = (float) (srcBounds.bottom - srcBounds.top) / (float) srcHeight;
                    newWidth *= (float) srcWidth;
                    super.setBounds(Math.round(srcBoundsCenterX - newWidth / 2), srcBounds.top, Math.round(srcBoundsCenterX + newWidth / 2), srcBounds.bottom);
                }
                break;
            case FILL:
                // The image is wider than the bounds, so it keeps the bounds' height and its width
                // is scaled. The same 200x100 image in (0,0,100,100) gets newWidth = 100/100*200 =
                // 200, which gives bounds (-50,0,150,100).
                if (srcAspect > cnvAspect) {
                    newWidth = (float) (srcBounds.bottom - srcBounds.top) / (float) srcHeight;
                    newWidth *= (float) srcWidth;
                    super.setBounds(Math.round(srcBoundsCenterX - newWidth / 2), srcBounds.top, Math.round(srcBoundsCenterX + newWidth / 2), srcBounds.bottom);
                } else {
                    newHeight = (float) (srcBounds.right - srcBounds.left) / (float) srcWidth;
                    newHeight *= (float) srcHeight;
                    super.setBounds(srcBounds.left, Math.round(srcBoundsCenterY - newHeight / 2), srcBounds.right, Math.round(srcBoundsCenterY + newHeight / 2));
                }
                break;
        }

        // Draws with the bounds just set; setBounds leaves them in place after this call returns.
        super.draw(canvas);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
