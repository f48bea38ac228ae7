/*
 * Binds UgcGroupUser entries to SkillSeatView rows built in code. Each row's GroupUserViewHolder
 * decorator receives the avatar, nickname, gender, seat and role style, speaking wave and
 * decoration. Emoji playback is queued: notifyPlayEmotionInfo stores the info in pendingEmojis and
 * refreshes the row, and the next convert for that uid plays it once. Decorator event binding is
 * renewed on every bind and attach and dropped on detach.
 */
package com.yy.dreamer.obbevia.seat.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import decoration.UserDecorationApi
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SeltaDexDynamicPlayer
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatView
import com.yy.dreamer.obbevia.seat.widget.UgcGroupUserSeatDecorator
import servicelocator.ServiceLocator
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.UgcGroupUser
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.EmojiReader

import io.reactivex.disposables.Disposable

import android.view.ViewGroup

/**
 * The layout id is 0 because rows are built in onCreateDefViewHolder rather than inflated.
 */
class GroupUserSeatAdapter : BaseQuickAdapter<UgcGroupUser, BaseViewHolder>(0) {

    companion object

    private val disposables = mutableListOf<Disposable>()
    /**
     * Keyed by uid. A null value means the emoji was already played, so that row clears instead of
     * replaying.
     */
    private val pendingEmojis = HashMap<Long, SeltaDexPlayInfoBean?>()

    /**
     * The entrance effect is used only for a newly seated user. A border ending in ".svga" goes in
     * the second slot and any other border in the first: "a.svga" gives ("", "a.svga", enterUrl),
     * and "a.png" gives ("a.png", "", enterUrl).
     */
    private fun layoutSeatDecorationInfo(userInfo: UgcGroupUser, decorator: UgcGroupUserSeatDecorator) {
        var enterUrl = if (userInfo.isNewlySeated) userInfo.seatOnEffectUrl else ""
        var boarder = userInfo.avatarBorder
        if (!userInfo.online && userInfo.roomRole == 2) { // 角色为2且掉线时不显示进场动画及头像边框
            enterUrl = ""
            boarder = ""
        }

        val avatarDecorationList =
            ServiceLocator.get(UserDecorationApi::class.java)
                .getCacheUserDecorationInfo(userInfo.uid)
                ?.filter { data -> data.type == 1 && data.inUse }
        Logger.info(
            "GroupUserSeatAdapter",
            "layoutSeatDecoration avatarDecorationList.size=${avatarDecorationList?.size} ,seatUid=${userInfo.uid},avatarBoarder=$boarder,new=${userInfo.isNewlySeated},online=${userInfo.online}"
        )
        if (boarder.endsWith(".svga")) {
            decorator.setUserDecoration("", boarder, enterUrl)
        } else {
            decorator.setUserDecoration(boarder, "", enterUrl)
        }
    }

    /**
     * Disposes each held subscription and empties the list, so a later attach starts with none.
     */
    private fun releaseDisposable() {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }

    /**
     * Unbinding first means each attach leaves one bind call outstanding rather than stacking
     * them.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        Logger.info("GroupUserSeatAdapter", "onViewAttachedToWindow: ${holder}")
        if (holder is GroupUserViewHolder) {
            holder.decorator.onEventUnBind()
            holder.decorator.onEventBind()
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Logger.info("GroupUserSeatAdapter", "onViewDetachedFromWindow: ${holder}")
        if (holder is GroupUserViewHolder) {
            holder.decorator.onEventUnBind()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Logger.info("GroupUserSeatAdapter", "onDetachedFromRecyclerView")
        releaseDisposable()
    }

    /**
     * The cast assumes every holder comes from onCreateDefViewHolder. The nickname is cut to 5
     * through EmojiReader, and a seatOrder above 0 marks the user as seated.
     */
    override fun convert(helper: BaseViewHolder, item: UgcGroupUser) {
        val decorator = (helper as GroupUserViewHolder).decorator.apply {
            onEventUnBind()
            onEventBind()
        }
        Logger.info("GroupUserSeatAdapter", "convert----user:${item}")
        decorator.setUid(item.uid)
        decorator.updateAvatar(null, item.userAvatar)
        decorator.setInSeat(item.seatOrder > 0)
        decorator.setMicOrder(item.localOrder)
        decorator.setUserNick(EmojiReader.truncate(item.nick, 5).toString())
        decorator.setUserGender(item.gender, false)
        layoutSeatDecorationInfo(item, decorator)
        if (item.roomRole > 0) {
            decorator.showAnchorStyle(item.roomRole)
        } else {
            decorator.showAnchorStyle("")
        }
        if (item.isSpeaking) {
            decorator.startWave()
        } else {
            decorator.stopWave()
        }

        // 有待播放的表情时播放一次，随后清除
        if (pendingEmojis.containsKey(item.uid) && pendingEmojis[item.uid] != null) {
            val emojiInfo = pendingEmojis[item.uid]!!
            val emojiDynamic = emojiInfo.emojiDynamic!!
            decorator.playSeltaDex(emojiDynamic, emojiInfo.replayTimes)
            // Setting the entry to null instead of removing it keeps the key. Later binds then
            // take the else branch, which clears the SVGA view so a recycled row shows no stale
            // emoji.
            pendingEmojis[item.uid] = null
        } else {
            SeltaDexDynamicPlayer.clear(decorator.seatView.mSVGAEmoji, null)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return GroupUserViewHolder(SkillSeatView(context).apply { buildLayers() })
    }

    /**
     * Uses the first row whose uid matches. When the user has no row, the emoji is dropped and
     * nothing is queued.
     */
    fun notifyPlayEmotionInfo(emoji: SeltaDexPlayInfoBean) {
        val position = data.indexOfFirst { it.uid == emoji.uid }
        if (position >= 0) {
            pendingEmojis[emoji.uid] = emoji
            notifyItemChanged(position)
        }
    }
}
