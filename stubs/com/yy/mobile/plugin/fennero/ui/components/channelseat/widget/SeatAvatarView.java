package com.yy.mobile.plugin.fennero.ui.components.channelseat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the host's round seat avatar: an image with an optional border ring.
 */
public class SeatAvatarView extends ImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;
    private String currentAvatarUrl;
    private long loadBigResourceDelayTime;

    /** The URL of the avatar the seat shows (null before one is set). */
    public String getCurrentAvatarUrl() {
        return currentAvatarUrl;
    }

    public void setCurrentAvatarUrl(String url) {
        currentAvatarUrl = url;
    }

    /** How long a large avatar resource (frame animation) would wait before it loads, in ms. */
    public void setLoadBigResourceDelayTime(long delayMs) {
        loadBigResourceDelayTime = delayMs;
    }

    public SeatAvatarView(Context context) {
        this(context, null);
    }

    public SeatAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** A border of the given width in the colour of the colour resource; width 0 removes it. */
    public void setBorder(float width, int colorRes) {
        borderWidth = width;
        if (width > 0) {
            border.setColor(getResources().getColor(colorRes));
        }
        border.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (Math.min(getWidth(), getHeight()) - borderWidth) / 2f, border);
        }
    }
}
