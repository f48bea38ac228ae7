/*
 * Writes the card's third-line text after logging it. A missing view or TextView makes the call do
 * nothing.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R

internal fun UGCLorleNoGameCardComponent.`设置第三行文字`(text3: String) {
        LogInjectManager.info("Inject_UGCLorleNoGameCardComponent\$initListeners\$7\$1", "invokeSuspend", text3);
        // Empty text is replaced by the "-" placeholder.
        view?.findViewById<TextView>(R.id.line_3_tv)?.text=if(text3.isNullOrEmpty()) "-" else text3
    }
