/*
 * Binds each GreetUserInfo to one greet item view: avatar, online dot, nickname, gender icon,
 * registration text and a status button. Taps on the button pass the user's uid to the handler set
 * through setOnGreetClick.
 */
package com.yy.dreamer.zensatra.greet

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.peiwan.util.ImageLoader

class CompereGreetListAdapter : BaseQuickAdapter<GreetUserInfo, BaseViewHolder>(
    R.layout.drbase_compere_greet_item
) {

    /**
     * Starts as a no-op, so taps do nothing until setOnGreetClick is called.
     */
    private var onGreetClick: (String) -> Unit = {}

    fun setOnGreetClick(handler: (String) -> Unit) {
        this.onGreetClick = handler
    }

    override fun convert(holder: BaseViewHolder, item: GreetUserInfo) {
        val user = item.user
        ImageLoader.loadImage(
            holder.getView(R.id.greet_avatar),
            user?.avatar,
            placeholderRes = R.drawable.core_avatar_default
        )
        // Only an imOnline of exactly 1 shows the dot; the default 0 hides it.
        holder.getView<ImageView>(R.id.greet_online_dot).visibility =
            if (item.imOnline == 1) View.VISIBLE else View.GONE

        holder.setText(R.id.greet_nickname, user?.nickName ?: "")
        // Only gender "1" gets the man icon; null or any other value gets the woman icon.
        holder.setImageResource(
            R.id.greet_sex,
            if (user?.gender == "1") R.drawable.drbase_greet_sex_man
            else R.drawable.drbase_greet_sex_woman
        )
        holder.setText(R.id.greet_reg_time, item.regTimeDesc ?: "7分钟前注册")

        // Statuses 0, 10 and 20 have their own icons; 30 or -1 fall to the other icon.
        val statusIcon = when (item.supportStatus) {
            0 -> R.drawable.drbase_greet_status_0
            10 -> R.drawable.drbase_greet_status_10
            20 -> R.drawable.drbase_greet_status_20
            else -> R.drawable.drbase_greet_status_other
        }
        holder.getView<ImageView>(R.id.greet_status_btn).apply {
            setImageResource(statusIcon)
            setOnClickListener {
                // Status 10 makes the button do nothing; otherwise the handler runs only when user
                // is present and its uid is non-null and non-empty.
                if (item.supportStatus != 10 && user != null) {
                    user.uid?.takeIf { it.isNotEmpty() }?.let { onGreetClick(it) }
                }
            }
        }
    }
}
