/*
 * Clips all child drawing to a rectangle whose four corners can each have their own radius. Radii
 * are read from XML attributes at construction, or set later through the side setters. Each setter
 * changes two corners and calls invalidate, so dispatchDraw rebuilds the clip on the next frame.
 * Every radius defaults to 0, which gives a plain rectangle.
 */
package com.zalnelor.ktvui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnelor.ktvui.KtvIdTable;

public class CornerConstraintLayout extends ConstraintLayout {

    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    /**
     * Reused across frames and reset at the start of each draw, so no new Path is allocated per
     * frame.
     */
    private Path clipPath = new Path();

    public CornerConstraintLayout(Context context) {
        super(context);
        parseAttributes(null, 0);
    }

    public CornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs, 0);
    }

    public CornerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs, defStyleAttr);
    }

    /**
     * The code-only constructor passes null attrs, which leaves all four radii at 0.
     */
    private void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, KtvIdTable.cornerLayoutAttrs, defStyleAttr, 0);
            // indices within the corner layout attribute array
            topLeftRadius = typedArray.getDimension(2, 0);
            topRightRadius = typedArray.getDimension(3, 0);
            bottomLeftRadius = typedArray.getDimension(0, 0);
            bottomRightRadius = typedArray.getDimension(1, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        // addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. For example, setTopRadius(16) yields [16,16,16,16,0,0,0,0].
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeftRadius;
        radius[2] = radius[3] = topRightRadius;
        radius[4] = radius[5] = bottomRightRadius;
        radius[6] = radius[7] = bottomLeftRadius;
        // The bounds come from the canvas size, not from the view's measured size.
        RectF roundRect = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        clipPath.addRoundRect(roundRect, radius, Path.Direction.CW);
        // The clip is set before super.dispatchDraw, so children are cut to the shape; the
        // background drawn earlier in draw() is not clipped.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    public void setBottomRadius(float value) {
        bottomLeftRadius = value;
        bottomRightRadius = value;
        invalidate();
    }

    public void setLeftRadius(float value) {
        bottomLeftRadius = value;
        topLeftRadius = value;
        invalidate();
    }

    public void setRightRadius(float value) {
        bottomRightRadius = value;
        topRightRadius = value;
        invalidate();
    }

    public void setTopRadius(float value) {
        topLeftRadius = value;
        topRightRadius = value;
        invalidate();
    }
}
