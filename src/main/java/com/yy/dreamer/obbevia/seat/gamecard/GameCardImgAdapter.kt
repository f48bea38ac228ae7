/*
 * Shows a list of image strings in ImageViews clipped to rounded corners. Clipping is set up once
 * when each view holder is created, and convert then only loads the item's image into the reused
 * view. Every position reports the same view type.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.content.res.Resources
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.peiwan.util.DensityUtils

class GameCardImgAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.drbase_item_game_card_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        LogInjectManager.info("Inject_GameCardImgAdapter", arrayOf("convert",holder,item))
        (holder.itemView as? ImageView)?.apply {
            DensityUtils.loadImg(this, item)
        }
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        LogInjectManager.info("Inject_GameCardImgAdapter", arrayOf("createBaseViewHolder",view))
        (view as? ImageView)?.apply {
            // Clip the image to a rectangle with 8dp rounded corners
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    LogInjectManager.info("Inject_GameCardImgAdapter\$createBaseViewHolder\$1\$1", arrayOf("getOutline",view,outline))
                    // The radius is 8 times the display density, so density 3 gives 24px; system
                    // resources stand in when no app context exists, and a null view gives a 0 by
                    // 0 outline.
                    outline?.setRoundRect(
                        0, 0, view?.width ?: 0, view?.height ?: 0,
                        8f * (BasicConfig.getInstance()?.appContext?.resources
                            ?: Resources.getSystem())
                            .displayMetrics.density
                    )
                }
            }
            // Without this the outline shapes only shadows, not the drawn image.
            clipToOutline = true
        }
        return super.createBaseViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        LogInjectManager.info("Inject_GameCardImgAdapter", arrayOf("getItemViewType",position))
        // Returning -1 for every position keeps all rows on one view type and layout.
        return -1
    }
}
