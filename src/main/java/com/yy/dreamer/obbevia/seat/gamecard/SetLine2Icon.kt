/*
 * Fills the card's second-line icon from an image URL, logging the value first. Nothing happens
 * when the view or the icon is absent.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import android.widget.ImageView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.util.KtExtentionsUtil

internal fun UGCLorleNoGameCardComponent.`设置图标` (urlIcon: String) {
        LogInjectManager.info("Inject_UGCLorleNoGameCardComponent\$initListeners\$5\$1", "invokeSuspend", urlIcon);
        view?.findViewById<ImageView>(R.id.line_2_icon)?.apply {
            // An empty URL hides the icon instead of loading nothing into it.
            if(urlIcon.isNullOrEmpty()){
                visibility=View.GONE
            }else{
                visibility=View.VISIBLE
                with(KtExtentionsUtil) { loadImage(urlIcon) }
            }
        }
    }
