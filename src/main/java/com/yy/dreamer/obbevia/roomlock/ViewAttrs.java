package com.yy.dreamer.obbevia.roomlock;

import com.yy.dreamer.plugin.dreamervoiceroomx.R;

/** The styleable attributes that VerifyEditText reads by position (see attrs_ugc.xml). */
final class ViewAttrs {
    private ViewAttrs() {
    }

    static final class Styleable {
        /** 0 filled bg, 1 empty bg, 2 length, 3 item height, 4 input type, 5 space, 6 transform, 7 delay, 8 text colour, 9 text size, 10 item width. */
        static final int[] VerifyEditText = R.styleable.VerifyEditText;

        private Styleable() {
        }
    }
}
