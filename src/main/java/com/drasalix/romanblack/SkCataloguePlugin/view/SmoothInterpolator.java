/*
 * Maps animation progress through (v - 1)^3 + 1, an ease-out curve: 0.5 gives 0.875.
 */
package com.drasalix.romanblack.SkCataloguePlugin.view;

import android.view.animation.Interpolator;

public class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float v) {
        return (float) Math.pow(v - 1, 3) + 1;
    }
}
