/*
 * Applies the same show-or-load logic as the second-line icon to the third-line icon. The
 * parameter is used as an image URL whatever its name suggests.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import android.widget.ImageView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.util.KtExtentionsUtil

internal fun UGCLorleNoGameCardComponent.`设置第三行图标`(text: String) {
        LogInjectManager.info("Inject_UGCLorleNoGameCardComponent\$initListeners\$8\$1", "invokeSuspend", text);
        view?.findViewById<ImageView>(R.id.line_3_icon)?.apply {
            // Empty input sets GONE, so the icon takes no layout space.
            if(text.isNullOrEmpty()){
                visibility=View.GONE
            }else{
                visibility=View.VISIBLE
                // with puts KtExtentionsUtil in scope as a receiver so loadImage can be called on
                // this ImageView.
                with(KtExtentionsUtil) { loadImage(text) }
            }
        }
    }
