package com.yy.mobile.plugin.fennero.ui.components.channelseat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the host's seat speaking wave: while started it draws rings in the wave colour
 * between the centre radius (the avatar's edge) and the max radius.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerColor = 0x66FF9900;
    private int centerRadius;
    private int maxRadius;
    private int waveWidth = 2;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setWaveCenterColor(int color) {
        centerColor = color;
        invalidate();
    }

    public int getWaveCenterColor() {
        return centerColor;
    }

    public void setCenterRadius(int radius) {
        centerRadius = radius;
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
    }

    public void setWaveWidth(int width) {
        waveWidth = width;
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        paint.setColor(centerColor);
        paint.setStrokeWidth(waveWidth);
        int max = maxRadius > 0 ? maxRadius : Math.min(getWidth(), getHeight()) / 2;
        for (int r = Math.max(centerRadius, 1); r <= max; r += Math.max(waveWidth * 3, 3)) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }
}
