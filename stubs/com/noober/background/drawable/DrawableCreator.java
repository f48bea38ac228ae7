package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the noober background library's drawable builder (not served): a GradientDrawable
 * of a solid colour with rounded corners. Callers name its steps in the library's shrunk form:
 * _L the solid colour, _g the corner radius, _0 build.
 */
public class DrawableCreator {
    public static class Builder {
        private int solidColor;
        private float cornersRadius;

        public Builder _L(int color) {
            solidColor = color;
            return this;
        }

        public Builder _g(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Drawable _0() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(solidColor);
            drawable.setCornerRadius(cornersRadius);
            return drawable;
        }
    }
}
