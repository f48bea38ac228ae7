/*
 * Updates the game-card screenshot area: a non-empty list is handed to refreshGameImages with the
 * empty text hidden, while an empty list hides the image and counter and shows an empty message
 * chosen by the store's imageCount.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.view.View
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R

internal suspend fun UGCLorleNoGameCardComponent.onGameImagesChanged(images: List<String>) {
    if (images.isNotEmpty()) {
        // A counter starting at 1 appears only for two or more images, e.g. "1/3" for three.
        if (images.size > 1) {
            this.view?.findViewById<TextView?>(R.id.game_img_count)?.let { countView ->
                countView.visibility = 0
                countView.text = "1/" + images.size
            }
        } else {
            this.view?.findViewById<TextView?>(R.id.game_img_count)?.visibility = 8
        }
        refreshGameImages(images)
        this.view?.findViewById<View?>(R.id.game_img_empty)?.visibility = 8
    } else {
        this.view?.findViewById<View?>(R.id.game_img_count)?.visibility = 8
        this.view?.findViewById<View?>(R.id.game_img_empty)?.visibility = 0
        if (getStore().imageCount > 0) {
            this.view?.findViewById<TextView?>(R.id.game_img_empty)?.text = "游戏截图未上传"
        } else {
            this.view?.findViewById<TextView?>(R.id.game_img_empty)?.text = ""
        }
        this.view?.findViewById<View?>(R.id.game_img)?.visibility = 8
    }
}
