/*
 * Wraps one inflated rank slot: its avatar ImageView, its border ImageView and the rank it was
 * built for. During construction, applyRank sizes the border and avatar in dp for ranks 1 to 3 and
 * sets the default border for that rank. It then shows the empty-seat placeholder through
 * setAvatar. Later, Top3UserView calls setAvatar and setBorder to swap in a real avatar image or
 * another border drawable. Ranks outside 1 to 3 get no sizing and no border, only the dimmed
 * state.
 */
package com.yy.dreamer.midatia

import android.content.res.Resources
import android.view.View
import android.widget.ImageView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.peiwan.util.DensityUtils

class TopUserHolder(private val itemView: View, private val rank: Int) {

    /**
     * Both ids must exist in the inflated layout. Otherwise assigning the null result to these
     * non-null properties throws during construction.
     */
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)

    private val borderView: ImageView = itemView.findViewById(R.id.border)

    /**
     * Property initializers run before this init block, so both views are already bound when
     * applyRank runs.
     */
    init {
        applyRank(rank)
    }

    private fun applyRank(rank: Int) {
        val density = (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem())
            .displayMetrics.density

        val borderWidthDp: Float
        val borderHeightDp: Float
        val borderDrawable: Int
        val avatarWidthHeight: Float

        // Sizes shrink as the rank number grows. Rank 1 gets a 22x26 dp border around a 20 dp
        // avatar, and rank 3 gets 19x22 dp around 16 dp.
        when (rank) {
            1 -> {
                borderWidthDp = 22f
                borderHeightDp = 26f
                avatarWidthHeight = 20f
                borderDrawable = R.drawable.drbase_top_3_user_1
            }

            2 -> {
                borderWidthDp = 21f
                borderHeightDp = 24f
                avatarWidthHeight = 18f
                borderDrawable = R.drawable.drbase_top_3_user_2
            }

            3 -> {
                borderWidthDp = 19f
                borderHeightDp = 22f
                avatarWidthHeight = 16f
                borderDrawable = R.drawable.drbase_top_3_user_3
            }

            else -> {
                // An unknown rank skips all sizing. setAvatar then sets no background but still
                // dims the avatar to 0.6.
                setAvatar(rank, null)
                return
            }
        }

        // 设置边框宽高
        borderView.layoutParams?.apply {
            // For example, rank 2 at density 3 gives 21 * 3 = 63 px wide and 24 * 3 = 72 px tall,
            // with toInt truncating any fraction.
            width = (borderWidthDp * density).toInt()
            height = (borderHeightDp * density).toInt()
            // Assigning the params back makes the view pick up the new size.
            borderView.layoutParams = this
        }

        // 设置边框
        borderView.setImageResource(borderDrawable)

        // 设置头像尺寸
        avatarView.layoutParams?.apply {
            width = (avatarWidthHeight * density).toInt()
            height = (avatarWidthHeight * density).toInt()
            avatarView.layoutParams = this
        } ?: run {
            // If the avatar has no layout params, its sizing is skipped, but the placeholder is
            // still shown, just as on the normal path.
            setAvatar(rank, null)
            return
        }

        setAvatar(rank, null)
    }

    fun getItemView(): View {
        LogInjectManager.info("Inject_TopUserHolder", "getItemView")
        return itemView
    }

    fun setAvatar(rank: Int, avatarUrl: String?) {
        LogInjectManager.info("Inject_TopUserHolder", "setAvatar", rank, avatarUrl)
        val alpha: Float
        // A null or empty URL shows the rank's placeholder background at 0.6 alpha.
        if (avatarUrl.isNullOrEmpty()) {
            when (rank) {
                1 -> avatarView.setBackgroundResource(R.drawable.top_1_seat_bg)
                2 -> avatarView.setBackgroundResource(R.drawable.top_2_seat_bg)
                3 -> avatarView.setBackgroundResource(R.drawable.top_3_seat_bg)
                else -> {}
            }

            alpha = 0.6f
        } else {
            // The placeholder background is cleared so it does not show behind the loaded image.
            avatarView.background = null
            DensityUtils.Dp.loadImage(avatarView, avatarUrl, null, 0, true)
            alpha = 1f
        }
        avatarView.alpha = alpha
    }

    fun setBorder(resId: Int) {
        LogInjectManager.info("Inject_TopUserHolder", "setBorder", resId)
        // Ids of zero or below are ignored, keeping the current border, which may be the rank
        // default set in applyRank.
        if (resId > 0) {
            borderView.setImageResource(resId)
        }
    }


}
