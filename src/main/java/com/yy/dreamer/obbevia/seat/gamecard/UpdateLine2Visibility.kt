/*
 * Shows or hides the card's second row depending on whether the given text is empty, and puts that
 * text in the row's label.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R

internal fun UGCLorleNoGameCardComponent.`显示或隐藏rank` (text: String) {
        LogInjectManager.info("Inject_UGCLorleNoGameCardComponent\$initListeners\$6\$1", "invokeSuspend", text);
        // Empty text hides all three views of the row together.
        if(text.isNullOrEmpty()){
             view?.findViewById<View>(R.id.line_2_label)?.visibility=View.GONE
            view?.findViewById<View>(R.id.line_2_icon)?.visibility=View.GONE
            view?.findViewById<View>(R.id.line_2_tv)?.visibility=View.GONE
        }else{
            // The icon is left alone here; the second-line icon setter sets its visibility from
            // its own URL.
            view?.findViewById<View>(R.id.line_2_label)?.visibility=View.VISIBLE
            view?.findViewById<View>(R.id.line_2_tv)?.visibility=View.VISIBLE
           view?.findViewById<TextView>(R.id.line_2_label)?.text=if(text.isNullOrEmpty()) "" else text
        }
    }
