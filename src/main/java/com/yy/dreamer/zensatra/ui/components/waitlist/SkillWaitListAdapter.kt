/*
 * Binds each waiting user in a channel's wait list to a row with an avatar, a shortened nickname,
 * a gender icon, an optional role badge and two action buttons. The badge is picked from the
 * cached channel user info and the current channel info, both read through ChannelInfoManager.
 * Whether the buttons show depends on ZensaTraCore reporting the viewer as a manager or compere.
 * Taps are not handled here: they are passed to upSeatListener and removeSeatListener, which the
 * owner assigns and which do nothing by default.
 */
package com.yy.dreamer.zensatra.ui.components.waitlist

import pcpsu.PcPsuApi
import skillcore.ZensaTraCore
import channel.ChannelInfoManager
import servicelocator.ServiceLocator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.FenneRoUtils
import com.yy.mobile.plugin.fennero.core.zensatra.entity.WaitListEntity
import com.yy.mobile.plugin.fennero.core.utils.RoomDetailInfoEvent
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DensityUtils
import com.yy.peiwan.util.EmojiReader

class SkillWaitListAdapter :
    BaseQuickAdapter<WaitListEntity.User, BaseViewHolder>(R.layout.drbase_item_channel_wait_list) {
    /**
     * Runs with the tapped row's user as receiver. Each click handler reads this field at tap
     * time, so a reassignment made after binding still takes effect.
     */
    var upSeatListener: (WaitListEntity.User.() -> Unit) = {

    }

    var removeSeatListener: (WaitListEntity.User.() -> Unit) = {

    }

    override fun convert(holder: BaseViewHolder, item: WaitListEntity.User) {
        // A uid that is null or not numeric becomes null, and a null uid keeps both action buttons
        // hidden below.
        val uid = item.uid?.toLongOrNull()
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
        val userAvatar = item.userAvatar
        Logger.debug("SkillWaitListAdapter", "userAvatar=$userAvatar")
        with(DensityUtils) {
            // placeholder drawable shown while the avatar loads
            ivAvatar.loadImage(userAvatar, placeholder = 2131231556)
        }
        // Rows are recycled, so both badge views are reset to GONE first. Of the two, only
        // iv_user_type can be made visible again below.
        holder.getView<ImageView>(R.id.iv_user_type_bg).visibility = View.GONE
        holder.getView<ImageView>(R.id.iv_user_type).visibility = View.GONE
        val userInfo = ServiceLocator.service(ChannelInfoManager::class.java).getCurrentCacheChannelUserInfo(uid)

        val channelInfo = ServiceLocator.service(ChannelInfoManager::class.java).currentChannelInfo
        val invalidType = RoomDetailInfoEvent.getUserType(userInfo)
        val userSubType = RoomDetailInfoEvent.getUserSubType(userInfo)
        val channelType = RoomDetailInfoEvent.getChannelType(channelInfo)
        val mobileRoleResId =
            ServiceLocator.service(FenneRoUtils::class.java).getIcon(invalidType, userSubType, channelType)
        // The badge needs a positive resource id and PcPsuApi support for role types in chat. If
        // PcPsuApi is absent, the safe call gives null, the comparison is false and the badge
        // stays hidden.
        if (mobileRoleResId > 0) {
            if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportRoleTypeInChat() == true) {
                holder.getView<ImageView>(R.id.iv_user_type).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_user_type)
                    .setImageResource(mobileRoleResId)
            } else {
                holder.getView<ImageView>(R.id.iv_user_type).visibility = View.GONE
            }
        } else {
            holder.getView<ImageView>(R.id.iv_user_type).visibility = View.GONE
        }
        holder.setText(
            R.id.tvname,
            EmojiReader.truncate(item.flavorNick, 10)
        )
        holder.setImageResource(
            R.id.ivsex,
            if (item.gender == 1) R.drawable.drbase_seat_list_man else R.drawable.drbase_seat_list_woman
        )
        val tvUpSeat = holder.getView<TextView>(R.id.tv_up_seat)
        val tvRemoveSeat = holder.getView<TextView>(R.id.tv_remove_seat)
        // If ZensaTraCore is missing, the user counts as neither manager nor compere.
        val isManager = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsManager() == true
        val isCompere = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsCompere() == true
        // The buttons appear only when a manager or compere views another user's row whose uid is
        // valid. A viewer never gets them on their own row.
        if ((isManager || isCompere) && uid != null && uid != LoginUserHolder.currentUid()) {
            tvUpSeat.visibility = View.VISIBLE
            tvRemoveSeat.visibility = View.VISIBLE
            tvUpSeat.setOnClickListener { upSeatListener(item) }
            tvRemoveSeat.setOnClickListener { removeSeatListener(item) }
        } else {
            tvUpSeat.visibility = View.GONE
            tvRemoveSeat.visibility = View.GONE
        }
    }
}
