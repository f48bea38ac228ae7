/*
 * Sets the card's nick TextView from the given text after logging it.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R

internal fun UGCLorleNoGameCardComponent.`显示opusId文案显示` (text: String) {
    LogInjectManager.info("Inject_UGCLorleNoGameCardComponent\$initListeners\$3\$1", "invokeSuspend", text);
       
     
    // Like the line texts, an empty value falls back to "-" rather than clearing the field.
    view?.findViewById<TextView>(R.id.nick)?.text = if(text.isNullOrEmpty()) "-" else text
    }
