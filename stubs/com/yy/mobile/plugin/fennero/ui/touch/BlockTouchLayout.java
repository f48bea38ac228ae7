package com.yy.mobile.plugin.fennero.ui.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the host's touch-blocking layer over a room panel: a plain frame that lets touches
 * through (the host's touch bus decides what it blocks).
 */
public class BlockTouchLayout extends FrameLayout {
    public BlockTouchLayout(Context context) {
        super(context);
    }

    public BlockTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
