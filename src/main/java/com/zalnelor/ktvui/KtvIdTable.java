package com.zalnelor.ktvui;

import com.yy.dreamer.plugin.dreamervoiceroomx.R;

/** The styleable attribute arrays that the KTV panel's custom views read. */
public final class KtvIdTable {
    private KtvIdTable() {
    }

    /** PitchView's attributes. */
    public static final int[] LrcView = R.styleable.LrcView;

    /** CornerConstraintLayout's corner radii. */
    public static final int[] cornerLayoutAttrs = R.styleable.CornerConstraintLayout;

    /** CenterSeekBar's attributes (VoiceKtvSeekBar). */
    public static final int[] idsFirst = R.styleable.VoiceKtvSeekBar;
}
