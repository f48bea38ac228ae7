/*
 * Binds a list of SeatUser rows into SollaTorView items, and each row is drawn through the
 * SollaTorDecorator held by its MiniSollaTorViewHolder. convert resets padding and event binding,
 * then bindOtherSeat draws the seat. An occupied seat gets its user, the speaking map, any pending
 * emoji and the current game state; otherwise the seat is shown locked or empty.
 * tryUpdateWaveAnimation, updateGameState and updateSeltaDex change shared adapter state and then
 * ask RecyclerView to rebind, so visible rows change only through convert. Attach and detach
 * callbacks rebind and unbind decorator events, and detaching from the RecyclerView releases
 * disposables and the pending emoji.
 */
package com.yy.dreamer.minigame.seat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.minigame.seat.data.core.SollaTorDataSource
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.ui.utils.DensityUtil
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger
import servicelocator.ServiceLocator
import skillcore.ZensaTraCore

import io.reactivex.disposables.Disposable

import java.util.concurrent.ConcurrentHashMap

/**
 * Each row item is a SollaTorView, and its decorator is reached through MiniSollaTorViewHolder.
 */
class MiniSollaTorAdapter : BaseQuickAdapter<SeatUser, BaseViewHolder>(R.layout.drbase_item_mini_game_seat) {

    companion object

    /**
     * Set by updateSeltaDex and consumed by the first bind whose uid matches; until then it
     * survives binds of other seats.
     */
    private var pendingEmoji: SeltaDexPlayInfoBean? = null
    private var disposables: MutableList<Disposable>? = mutableListOf()

    /**
     * Maps uid to a speaking flag. tryUpdateWaveAnimation only ever stores true, so a missing key
     * is read as silent.
     */
    private val speakingMaps: MutableMap<Long, Boolean> = ConcurrentHashMap()

    /**
     * Left gap in pixels for every row after the first, from 5 dp with the app context; at density
     * 3 that is about 15 px.
     */
    private var itemPadding = DensityUtil.dip2px(AppContextHolder.getInstance().context, 5f)

    /**
     * Disposes and clears every held Disposable and drops the pending emoji, so a later bind
     * cannot play a stale one.
     */
    private fun releaseDisposables() {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("releaseDisposable"))
        disposables?.forEach {
            it.dispose()
        }
        disposables?.clear()
        pendingEmoji = null
    }

    /**
     * A uid above 0 means an occupied seat; otherwise the row is drawn as locked or empty,
     * depending on the lock state of seat position+1.
     */
    private fun bindOtherSeat(position: Int, data: SeatUser, mOtherSeatDecorator: SollaTorDecorator) {
        LogInjectManager.info(
            "Inject_MiniSollaTorAdapter",
            arrayOf<Any?>("setUpOtherSeat", position, data, mOtherSeatDecorator)
        )
        if (data.uid > 0) {
            mOtherSeatDecorator.setUid(data.uid)
            mOtherSeatDecorator.setAvatar(avatar = data.userAvatar)
            mOtherSeatDecorator.nick = data.flavorNick
            mOtherSeatDecorator.setMicOrder(ServiceLocator.get(ZensaTraCore::class.java).getSeatOrder(data.uid))
            mOtherSeatDecorator.setUserGender(data.gender, false)

            // The wave runs only for a stored true; a missing or false entry stops it, so a
            // recycled view does not keep another user's wave.
            if (speakingMaps.containsKey(data.uid)) {
                if (speakingMaps[data.uid]!!) {
                    mOtherSeatDecorator.startWave()
                } else {
                    mOtherSeatDecorator.stopWave()
                }
            } else {
                mOtherSeatDecorator.stopWave()
            }

            // A pending emoji is played by the first bound seat with the same uid and then
            // cleared. Every other seat clears its emotion.
            pendingEmoji?.let {
                if (it.uid == data.uid) {
                    mOtherSeatDecorator.showEmotion(it.emojiDynamic, it.replayTimes)
                    pendingEmoji = null
                } else {
                    mOtherSeatDecorator.showEmotion(null, 0)
                }
            } ?: mOtherSeatDecorator.showEmotion(null, 0)
            // A null current game info leaves integer null, which takes the else branch below.
            val integer = GameCenterDispatcher.getInstance().getCurrentGameInfo()?.gameType
            // Game type 1 reads its state from the game engine and type 2 from
            // SollaTorDataSource. Any other type returns early, so setGameState is skipped and the
            // decorator keeps its previous state.
            val gameState = when (integer) {
                1 -> {
                    ServiceLocator.get(minigameplugin.EventCenter::class.java).getCurrentPlayerGameState(data.uid)
                }
                2 -> {
                    ServiceLocator.get(SollaTorDataSource::class.java).getCurrentPlayerGameState(data.uid)
                }
                else -> {
                    return
                }
            }

            mOtherSeatDecorator.setGameState(gameState)

        } else {
            // Lock state is asked for position+1, so adapter position 0 checks seat 1.
            if (ServiceLocator.get(ZensaTraCore::class.java).isSeatLock(position+1)) {
                mOtherSeatDecorator.resetToLockView(ServiceLocator.get(ZensaTraCore::class.java).getSeatOrder(data.uid).toString())
            } else {
                mOtherSeatDecorator.resetToEmptyView(ServiceLocator.get(ZensaTraCore::class.java).getSeatOrder(data.uid).toString())
            }

        }
    }

    /**
     * Each bind calls onEventUnBind then onEventBind, the same pair used in
     * onViewAttachedToWindow, before it sets padding and seat content.
     */
    override fun convert(helper: BaseViewHolder, data: SeatUser) {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("convert", helper, data))
        val mOtherSeatDecorator: SollaTorDecorator = (helper as MiniSollaTorViewHolder).decorator
        val itemView = helper.itemView as SollaTorView
        mOtherSeatDecorator.onEventUnBind()
        mOtherSeatDecorator.onEventBind()

        // 除第一个麦位外设置左边间距

        if(itemPadding >0 && helper.adapterPosition>0) {
            itemView.setPadding(itemPadding, 0,0, 0)
        }else{
            // Padding is set on both branches because views are recycled; a view that had the gap
            // at a later position must lose it at position 0.
            itemView.setPadding(0, 0,0, 0)
        }

        bindOtherSeat(helper.adapterPosition, data, mOtherSeatDecorator)
    }

    /**
     * Returns the live map, not a copy, so callers see later changes from tryUpdateWaveAnimation.
     */
    fun getSpeakingMaps(): Map<Long, Boolean> {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("getSpeakingMaps"))
        return speakingMaps
    }

    /**
     * Unbinds decorator events when a row leaves the window; onViewAttachedToWindow binds them
     * again.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("onViewDetachedFromWindow", holder))
        super.onViewDetachedFromWindow(holder)
        Logger.info("MiniSollaTorAdapter","onViewDetachedFromWindow: $holder")
        if (holder is MiniSollaTorViewHolder) {
            holder.decorator.onEventUnBind()
        }
    }

    /**
     * Treats each number in volumes as a uid and makes the speaking map hold exactly that set. It
     * returns true and rebinds every row only when something changed. With map {1, 2} and volumes
     * [2, 3], uid 3 is added, uid 1 is removed, and the result is true. The same set again gives
     * false and no rebind. Empty volumes clear a non-empty map.
     */
    fun tryUpdateWaveAnimation(volumes: List<Number>): Boolean {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("tryUpdateWaveAnimation", volumes))
        var work = false
        if (CollectionUtils.isEmpty(volumes)) {
            if (!CollectionUtils.isEmpty(speakingMaps)) {
                speakingMaps.clear()
                work = true
                Logger.info("MiniSollaTorAdapter", "tryUpdateWaveAnimation---c")
            }
        } else {
            volumes.forEach {
                val uid = it.toLong()
                if (!speakingMaps.containsKey(uid)) {
                    speakingMaps[uid] = true
                    work = true
                    Logger.info("MiniSollaTorAdapter", "tryUpdateWaveAnimation---a")
                }
            }
            // Removals are first collected into a separate map, so speakingMaps is not changed
            // while it is being filtered; each key is checked against every volume.
            val removedMaps = speakingMaps.filterKeys { key -> volumes.none { v -> v.toLong() == key } }
            if (!CollectionUtils.isEmpty(removedMaps)) {
                removedMaps.forEach {
                    speakingMaps.remove(it.key)
                }
                Logger.info("MiniSollaTorAdapter", "tryUpdateWaveAnimation---b")
                work = true
            }
        }
        if(work){
            Logger.info("MiniSollaTorAdapter", "tryUpdateWaveAnimation-----success")
            notifyDataSetChanged()
        }
        return work
    }

    /**
     * Rebinds one row so that bindOtherSeat reads the game state again for that seat.
     */
    fun updateGameState(index: Int) {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("updateGameState", index))
        notifyItemChanged(index)
    }

    /**
     * Stores the emoji and rebinds the row at index. If that row's uid differs, the emoji stays
     * pending for a later matching bind; a second call before any match replaces it.
     */
    fun updateSeltaDex(emoji: SeltaDexPlayInfoBean, index: Int) {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("updateSeltaDex", emoji, index))
        pendingEmoji = emoji
        notifyItemChanged(index)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("onCreateDefViewHolder", parent, viewType))
        // Always wraps a SollaTorView; convert and MiniSollaTorViewHolder both cast to it.
        return MiniSollaTorViewHolder(SollaTorView(context))
    }

    /**
     * Unbinds before binding, so a holder that reattaches goes through the same pair as convert.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("onViewAttachedToWindow", holder))
        super.onViewAttachedToWindow(holder)
        Logger.info("MiniSollaTorAdapter","onViewAttachedToWindow: $holder")
        if (holder is MiniSollaTorViewHolder) {
            holder.decorator.onEventUnBind()
            holder.decorator.onEventBind()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        LogInjectManager.info("Inject_MiniSollaTorAdapter", arrayOf<Any?>("onDetachedFromRecyclerView", recyclerView))
        super.onDetachedFromRecyclerView(recyclerView)
        releaseDisposables()
    }
}
