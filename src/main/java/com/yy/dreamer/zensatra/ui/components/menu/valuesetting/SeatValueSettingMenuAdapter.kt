/*
 * Binds InteractionAction items into menu rows that show a name, an icon, either a tips text or a
 * red dot, and an optional on/off label. On each bind, convert builds an ItemUpdater around the
 * row's views and draws it from item.data. It then passes the updater to the action as its
 * menu-info callback and calls the action's onCreate, so the action can redraw the row later.
 */
package com.yy.dreamer.zensatra.ui.components.menu.valuesetting

import menuaction.InteractionAction
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.KtExtentionsUtil

class SeatValueSettingMenuAdapter : BaseQuickAdapter<InteractionAction, BaseViewHolder>(R.layout.drbase_item_value_setting_menu_layout) {

    /**
     * Captures one row's views, so that a callback stored by an action redraws that same holder.
     */
    private class ItemUpdater(
        private val iconView: ImageView,
        private val redDotView: View,
        private val tipsView: TextView,
        private val switchView: TextView,
        private val adapter: SeatValueSettingMenuAdapter
    ) {
        fun updateUi(menuMenuInfo: MenuInfo?) {
            LogInjectManager.info("Inject_SeatValueSettingMenuAdapter\$convert\$updateUI\$1", arrayOf("invoke", menuMenuInfo))
            // A null or empty imageUrl falls back to resId, and to 0 when the info is null.
            if (menuMenuInfo?.imageUrl.isNullOrEmpty()) {
                iconView.setImageResource(menuMenuInfo?.resId ?: 0)
            }else{
                with(KtExtentionsUtil) {
                    iconView.load(menuMenuInfo?.imageUrl)
                }
            }

            // Non-empty tips text wins over the red dot, so the two are never visible together.
            if (menuMenuInfo?.tipsTxt.isNullOrEmpty().not()) {
                redDotView.visibility = View.INVISIBLE
                tipsView.visibility = View.VISIBLE
                tipsView.text = menuMenuInfo?.tipsTxt
            } else {
                tipsView.visibility = View.INVISIBLE
                if (menuMenuInfo?.showRedDot == true) {
                    redDotView.visibility = View.VISIBLE
                } else {
                    redDotView.visibility = View.INVISIBLE
                }
            }
            // A null isSwitch hides the label. true and false each choose their own text and
            // colour.
            if (menuMenuInfo?.isSwitch != null) {
                switchView.visibility = View.VISIBLE
                // colour resources of the host application
                if (menuMenuInfo.isSwitch == true) {
                    switchView.text = "已开启"
                    switchView.setTextColor(ContextCompat.getColor(adapter.context, 2131099676))
                } else {
                    switchView.text = "已关闭"
                    switchView.setTextColor(ContextCompat.getColor(adapter.context, 2131099655))
                }
            } else {
                // INVISIBLE keeps the label's space in the layout.
                switchView.visibility = View.INVISIBLE
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: InteractionAction) {
        LogInjectManager.info("Inject_SeatValueSettingMenuAdapter", arrayOf("convert", holder, item))
        val textView = holder.getView<TextView>(R.id.tv_menu_txt)
        val imageView = holder.getView<ImageView>(R.id.iv_menu_icon)
        val redDotView = holder.getView<View>(R.id.view_red_dot)
        val tipsView = holder.getView<TextView>(R.id.tv_menu_tips)
        val switchView = holder.getView<TextView>(R.id.tv_value_switch)
        val data = item.data
        Logger.info("SeatValueSettingMenuAdapter", "onBind name: ${data?.menuName} ,resId:${data?.resId},showRedDot:${data?.showRedDot}")
        // A null data shows an empty name.
        textView.text = data?.menuName ?: ""
        // The content description is only set when it is non-null; otherwise the view keeps
        // whatever it already had.
        data?.contentDescription?.let {
            textView.contentDescription = it
        }
        val updator = ItemUpdater(imageView, redDotView, tipsView, switchView, this)
        updator.updateUi(item.data)
        // The switch actions store this callback and call it at once, so those rows are drawn a
        // second time during bind.
        item.listenerMenuInfo(this) {
            LogInjectManager.info("Inject_SeatValueSettingMenuAdapter\$convert\$2", arrayOf("invoke", it))
            updator.updateUi(it)
        }
        // Called on every bind; the switch actions use their registered flag to skip repeat
        // registration.
        item.onCreate()
    }
}
