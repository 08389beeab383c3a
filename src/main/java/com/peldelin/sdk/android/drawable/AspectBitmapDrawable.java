/*
 * Draws a bitmap scaled so its width-to-height ratio is kept, either fitting inside its bounds or
 * covering them past their edges. On each draw it builds a rectangle with the same center whose
 * one side matches the bounds, sets it as the bounds, and lets the parent stretch the bitmap into
 * it. The mode starts as FIT.
 */
package com.peldelin.sdk.android.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Scales the bitmap so that it fits into or fills its bounds, keeping the aspect ratio.
 */
public class AspectBitmapDrawable extends RecyclingBitmapDrawable {
    /**
     * Only these two values are checked in draw; any other value leaves the bounds untouched, so
     * the bitmap is stretched over them.
     */
    public final static int FIT = -1;
    public final static int FILL = -2;
    private int mode = FIT;

    /**
     * Gravity FILL makes the parent stretch the bitmap over whatever bounds draw sets, so the
     * computed rectangle decides the drawn size.
     */
    public AspectBitmapDrawable(Resources res, Bitmap itemImg) {
        super(res, itemImg);
        super.setGravity(Gravity.FILL);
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
            switch (mode) {
                case FILL:
                    // For cover, a bitmap with a wider ratio than the bounds takes the bounds
                    // height and grows past left and right. Example: bounds 0,0,200,100 and a
                    // 300x100 bitmap give k 1, width 300, and left and right of -50 and 250.
                    if(biAspectRatio > rectAspectRatio){
                        float k = (rect.bottom - rect.top) / (float)h;
                        float newWidth = k * w;
                        float left = centerX - newWidth / 2f;
                        float right = centerX + newWidth / 2f;
                        left = Math.round(left);
                        right = Math.round(right);
                        super.setBounds((int)left, rect.top, (int)right, rect.bottom);
                    }else{
                        float k = (rect.right - rect.left) / (float)w;
                        float newHeight = k * h;
                        float top = centerY - newHeight / 2f;
                        float bottom = centerY + newHeight / 2f;
                        top = Math.round(top);
                        bottom = Math.round(bottom);
                        super.setBounds(rect.left, (int)top, rect.right, (int)bottom);
                    }
                    break;
                case FIT:
                    // For fit, the rule is swapped: the wider bitmap takes the bounds width and
                    // shrinks in height. With the same example, k is 200/300, the height is 66.7,
                    // top 16.7 rounds to 17 and bottom 83.3 rounds to 83.
                    if(biAspectRatio > rectAspectRatio){
                        float k = (rect.right - rect.left) / (float)w;
                        float newHeight = k * h;
                        float top = centerY - newHeight / 2f;
                        float bottom = centerY + newHeight / 2f;
                        top = Math.round(top);
                        bottom = Math.round(bottom);
                        super.setBounds(rect.left, (int)top, rect.right, (int)bottom);
                    }else{
                        float k = (rect.bottom - rect.top) / (float)h;
                        float newWidth = k * w;
                        float left = centerX - newWidth / 2f;
                        float right = centerX + newWidth / 2f;
                        left = Math.round(left);
                        right = Math.round(right);
                        super.setBounds((int)left, rect.top, (int)right, rect.bottom);
                    }
                    break;
            }
        // The bounds set above stay as the drawable's bounds after this call.
        super.draw(canvas);
    }

    /**
     * Expects FIT or FILL; the new mode takes effect on the next draw.
     */
    public void setMode(int aMode) {
        mode = aMode;
    }

    public int getMode() {
        return mode;
    }
}
