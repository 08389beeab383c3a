/*
 * LinearLayout that, when given FrameLayout.LayoutParams, stores a new FrameLayout.LayoutParams
 * built from the given width, height, gravity and four margins instead of the object passed in;
 * any other params are passed on unchanged.
 */
package com.drasalix.romanblack.SkCataloguePlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SubMenuLinearLayout extends LinearLayout {

    public SubMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SubMenuLinearLayout(Context context) {
        super(context);
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if ( params instanceof android.widget.FrameLayout.LayoutParams ) {
            FrameLayout.LayoutParams srcLp = (FrameLayout.LayoutParams) params;
            // The new object carries only width, height, gravity and the four margins, and it is a
            // different object from the caller's.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(srcLp.width, srcLp.height, srcLp.gravity);
            lp.setMargins(srcLp.leftMargin, srcLp.topMargin, srcLp.rightMargin, srcLp.bottomMargin);
            super.setLayoutParams(lp);
        }
        else {
            super.setLayoutParams(params);
        }
    }
    
}
