package com.peldelin.btabletu734133p1058075.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;

import com.peldelin.sdk.android.drawable.RecyclingBitmapDrawable;

/**
 * Этот дроваебл растягивает центральную часть битмапа для использования в качестве фонового изображения.
 * При необходимости битмап предварительно уменьшается до размеров области отрисовки.
 */
public class StretchCenterDrawable extends RecyclingBitmapDrawable {

    public StretchCenterDrawable(Resources res, Bitmap itemImg) {
        super(res, itemImg);
        super.setGravity(Gravity.FILL);
    }

    @Override
    public void draw(Canvas canvas) {

        // Stretches a nine-slice style image: corners keep their size, edges and the center are
        // stretched from one-pixel strips through the middle row and column.
        Bitmap srcBitmap = super.getBitmap();
        int srcHeight = super.getIntrinsicHeight();
        int srcWidth = super.getIntrinsicWidth();
        Rect dstBounds = super.getBounds();
        int dstStartX = dstBounds.left;
        int dstStartY = dstBounds.top;
        int dstEndX = dstBounds.right;
        int dstEndY = dstBounds.bottom;

        //Подготавливаем изображение
        Bitmap procBitmap = fitBitmap(srcBitmap, dstBounds);
        srcWidth = procBitmap.getWidth();
        srcHeight = procBitmap.getHeight();

        //Отрисовываем 4 угла
        Rect dstLT = new Rect(dstStartX, dstStartY, dstStartX + srcWidth / 2, dstStartY + srcHeight / 2);
        // The right and bottom pieces are srcWidth / 2 + 1 wide and tall, as are their sources, so
        // they keep their size.
        Rect dstRT = new Rect(dstEndX - srcWidth / 2 - 1, dstStartY, dstEndX, dstStartY + srcHeight / 2);
        Rect dstLB = new Rect(dstStartX, dstEndY - srcHeight / 2 - 1, dstStartX + srcWidth / 2, dstEndY);
        Rect dstRB = new Rect(dstEndX - srcWidth / 2 - 1, dstEndY - srcHeight / 2 - 1, dstEndX, dstEndY);
        Rect srcLT = new Rect(0, 0, srcWidth / 2, srcHeight / 2);
        Rect srcRT = new Rect(srcWidth - srcWidth / 2 - 1, 0, srcWidth, srcHeight / 2);
        Rect srcLB = new Rect(0, srcHeight - srcHeight / 2 - 1, srcWidth / 2, srcHeight);
        Rect srcRB = new Rect(srcWidth - srcWidth / 2 - 1, srcHeight - srcHeight / 2 - 1, srcWidth, srcHeight);
        canvas.drawBitmap(procBitmap, srcLT, dstLT, null);
        canvas.drawBitmap(procBitmap, srcRT, dstRT, null);
        canvas.drawBitmap(procBitmap, srcLB, dstLB, null);
        canvas.drawBitmap(procBitmap, srcRB, dstRB, null);

        //Отрисовываем 4 стороны
        Rect dstT = new Rect(dstStartX + srcWidth / 2, dstStartY, dstEndX - srcWidth / 2 - 1, dstStartY + srcHeight / 2);
        Rect dstB = new Rect(dstStartX + srcWidth / 2, dstEndY - srcHeight / 2 - 1, dstEndX - srcWidth / 2 - 1, dstEndY);
        Rect dstL = new Rect(dstStartX, dstStartY + srcHeight / 2, dstStartX + srcWidth / 2, dstEndY - srcHeight / 2 - 1);
        Rect dstR = new Rect(dstEndX - srcWidth / 2 - 1, dstStartY + srcHeight / 2, dstEndX, dstEndY - srcHeight / 2 - 1);
        // Edge sources are a single pixel wide or tall at the midpoint, repeated along the edge.
        Rect srcT = new Rect(srcWidth / 2, 0, srcWidth / 2 + 1, srcHeight / 2);
        Rect srcB = new Rect(srcWidth / 2, srcHeight - srcHeight / 2 - 1, srcWidth / 2 + 1, srcHeight);
        Rect srcL = new Rect(0, srcHeight / 2, srcWidth / 2, srcHeight / 2 + 1);
        Rect srcR = new Rect(srcWidth - srcWidth / 2 - 1, srcHeight / 2, srcWidth, srcHeight / 2 + 1);

        canvas.drawBitmap(procBitmap, srcL, dstL, null);
        canvas.drawBitmap(procBitmap, srcR, dstR, null);
        canvas.drawBitmap(procBitmap, srcT, dstT, null);
        canvas.drawBitmap(procBitmap, srcB, dstB, null);

        //Отрисваем центральную часть
        Rect srcC = new Rect(srcWidth / 2, srcHeight / 2, srcWidth / 2 + 1, srcHeight / 2 + 1);
        Rect dstC = new Rect(dstStartX + srcWidth / 2, dstStartY + srcHeight / 2, dstEndX - srcWidth / 2, dstEndY - srcHeight / 2);
        canvas.drawBitmap(procBitmap, srcC, dstC, null);
    }

    /**
     * Shrinks the bitmap along each axis where it is larger than the destination, so corners
     * never overlap. Empty source or destination returns the source unchanged.
     */
    private Bitmap fitBitmap(Bitmap srcBitmap, Rect dstBounds) {
        float rateWidth = 1;
        float rateHeight = 1;

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0) return srcBitmap;

        int dstWidth = dstBounds.width();
        int dstHeight = dstBounds.height();
        if (dstWidth <= 0 || dstHeight <= 0) return srcBitmap;

        Bitmap procBitmap;
        if (srcHeight > dstHeight) rateHeight = (float) dstHeight / (float) srcHeight;
        if (srcWidth > dstWidth) rateWidth = (float) dstWidth / (float) srcWidth;

        // Nothing to shrink, so an immutable copy is returned.
        if (rateHeight == 1 && rateWidth == 1) {
            procBitmap = Bitmap.createBitmap(srcBitmap);
        } else {
            // An axis that fits keeps its size: a 200x50 bitmap in a 100x100 area becomes 100x50,
            // and a 200x200 one becomes 100x100.
            if (rateHeight > rateWidth)
                procBitmap = Bitmap.createScaledBitmap(srcBitmap, dstWidth, Math.min(srcHeight, dstHeight), true);
            else procBitmap = Bitmap.createScaledBitmap(srcBitmap, Math.min(srcWidth, dstWidth), dstHeight, true);
        }

        return procBitmap;
    }

}
