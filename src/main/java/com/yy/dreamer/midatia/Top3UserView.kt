/*
 * A horizontal LinearLayout, aligned to the bottom, that shows three ranked avatar slots, each
 * backed by a TopUserHolder. The constructor reads one boolean styled attribute, builds holders
 * for ranks 1 to 3 and adds their views in either 1,2,3 or 3,2,1 order. The holders list itself
 * always stays in rank order. Because of that, updateAvatar and updateBorder can index it by rank
 * whatever the display order is.
 */
package com.yy.dreamer.midatia

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import app.codes.Codes
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig

class Top3UserView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    private val isReversed: Boolean//true 时按 3,2,1 添加，false 时按 1,2,3 添加
    private val holders: List<TopUserHolder> //按名次 1,2,3 顺序保存

    init {
        gravity = Gravity.BOTTOM
        orientation = LinearLayout.HORIZONTAL

        // isReversed must be read before the views are added, because it decides the add order.
        // The typed array has to be recycled once it has been read.
        val array = context.obtainStyledAttributes(attrs, Codes.fourthCodes, defStyle, 0)

        isReversed = array.getBoolean(0, false)

        array.recycle()

        // Each holder receives its rank, and that rank fixes its size and default border.
        holders = (1..3).mapTo(mutableListOf()) {
            inflateTopView(it)
        }

        val fas = if (isReversed) {
            // asReversed gives a reversed view of holders and leaves the list itself in rank
            // order.
            holders.asReversed()
        } else {
            holders
        }

        // Falls back to system resources when BasicConfig or its app context is null.
        val density = (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem())
            .displayMetrics.density

        fas.forEach { mRankHolder ->
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 4dp gap goes on the right in reversed order and on the left otherwise. For
            // example, at density 2.75 it is (4 * 2.75).toInt() = 11 px.
            if (isReversed) {
                layoutParams.rightMargin = (4 * density).toInt()
            } else {
                layoutParams.leftMargin = (4 * density).toInt()
            }
            addView(mRankHolder.getItemView(), layoutParams)
        }
    }

    private fun inflateTopView(rank: Int): TopUserHolder {
        LogInjectManager.info("Inject_Top3UserView", "inflateTopView", rank)
        return TopUserHolder(
            LayoutInflater.from(context).inflate(
                R.layout.drbase_top_3_user, this@Top3UserView, false
            ), rank
        )
    }

    fun updateAvatar(avatars: List<String?>?) {
        LogInjectManager.info("Inject_Top3UserView", "updateAvatar", avatars)
        // A null or short list gives null for the missing ranks, which shows the placeholder seat.
        // Entries after the third are ignored.
        holders.forEachIndexed { index, topUserHolder ->
            // 名次从 1 开始
            topUserHolder.setAvatar(index + 1, avatars?.getOrNull(index))
        }
    }

    fun updateBorder(resIdList: List<Int>) {
        LogInjectManager.info("Inject_Top3UserView", "updateBorder", resIdList)
        // resIdList needs at least three entries. Ids of zero or below leave that slot's border
        // unchanged.
        holders.forEachIndexed { index, topUserHolder ->
            topUserHolder.setBorder(resIdList[index])
        }
    }
}
