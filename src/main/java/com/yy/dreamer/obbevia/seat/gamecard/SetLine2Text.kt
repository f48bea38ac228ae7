/*
 * Writes the card's second-line text after logging it. A missing view or TextView makes the call
 * do nothing.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R

internal fun UGCLorleNoGameCardComponent.`设置内文内容` (text2: String) {
    LogInjectManager.info("Inject_UGCLorleNoGameCardComponent\$initListeners\$4\$1", "invokeSuspend", text2);
    // An empty value is shown as "-" so the row is not left blank.
    view?.findViewById<TextView>(R.id.line_2_tv)?.text=if(text2.isNullOrEmpty()) "-" else text2
    }
