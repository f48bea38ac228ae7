/*
 * Sizes the left pendant play container of a mini-game room as pendant items are inserted,
 * detached and expanded, and loads a seat fragment into the right container when a
 * right-top-pendant event arrives. Widths change by adding or subtracting fixed deltas on the
 * existing layout params, and leftContainerExpanded makes sure the expand delta is added once and
 * removed once by the delayed changeLTPendantPlayerContainerWidth runnable. Both runnables are
 * posted on the main thread and are cancelled on live pre-select, channel leave and view
 * destruction, where the seat fragment is also removed. Events reach onTopPendantShowEvent through
 * the binder created in onEventBind and released in onEventUnBind.
 */
package com.yy.dreamer.minigame.toppendant

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.minigame.seat.MiniGameRoomSeatComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.ui.components.pendant.LTPendantItem
import com.yy.mobile.plugin.fennero.ui.components.pendant.PendantLayoutListener
import com.yy.mobile.plugin.fennero.ui.components.toppendant.BaseTopPendantComponent
import com.yy.mobile.plugin.fennero.ui.components.toppendant.TopPendantType
import com.yy.mobile.plugin.fennero.ui.components.toppendant.MiniGameTopPendantEvent
import com.yy.mobile.util.goneIf
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.peiwan.util.DialogLauncher
import leavechannel.LeaveChannelArgs

@SuppressLint("CheckResult")
class MiniGameRoomTopPendantComponent : BaseTopPendantComponent() {

    override fun getLayoutId(): Int = R.layout.drbase_fragment_mini_game_top_pendant

    override fun getLeftPendantContainerId(): Int {
        return R.id.left_top_pendant_play_container
    }

    private var rightPendantContainer: FrameLayout? = null

    private var leftPendantPlayContainer: FrameLayout? = null

    /**
     * True while the left container carries the extra expand width, so onExpand adds that delta
     * only once and the delayed runnable removes it only once.
     */
    private var leftContainerExpanded = false

    override fun getLeftPendantPlayContainerId(): Int = R.id.left_top_pendant_play_container

    private var eventBinder: EventBinder? = null

    /**
     * Only the right container is looked up here; onViewCreated looks up the left one right after
     * calling this.
     */
    private fun initViews(view: View) {
        rightPendantContainer = view.findViewById(R.id.right_seat_container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        leftPendantPlayContainer = view.findViewById<FrameLayout>(getLeftPendantPlayContainerId())
        // If the large pendant player or its layout manager is null, no listener is registered and
        // the left container keeps its layout width.
        largePendantPlayer?.layoutManager?.layoutListeners?.add(object :
            PendantLayoutListener {
            override fun onItemDataInsert(index: Int, item: LTPendantItem) {
                Logger.info(
                    "MiniGameRoomTopPendantComponent",
                    "onItemInsertStart childrenSize=${index}, id=${item.id},priority=${item.priority}"
                )
                leftPendantPlayContainer?.let {
                    // Each insert widens the container by one item plus its margin, so three
                    // inserts add 3 × (itemWidth + itemMargin) to the current width.
                    it.layoutParams.width += LTPendantItem.itemWidth + LTPendantItem.itemMargin
                }
            }

            override fun onItemViewAttach(item: LTPendantItem) {
            }

            override fun onItemViewDetach(item: LTPendantItem) {
                leftPendantPlayContainer?.let {
                    // Subtracts exactly what an insert added, so the width returns to its start
                    // only when every inserted item is later detached.
                    it.layoutParams.width -= (LTPendantItem.itemWidth + LTPendantItem.itemMargin)
                }
            }

            override fun onLayoutFinished() {
            }
        })
    }

    override fun onExpand(item: LTPendantItem, duration: Long?, showTime: Long?, onFinish: () -> Unit) {
        super.onExpand(item, duration, showTime, onFinish)
        Logger.info(
            "MiniGameRoomTopPendantComponent",
            "onExpand item=${item.id}"
        )
        // The first expansion grows the container by expandWidth minus itemWidth, turning one item
        // slot into an expanded one; further expansions add nothing while the flag is set.
        leftPendantPlayContainer?.takeIf { !leftContainerExpanded }?.let {
            it.layoutParams.width += (LTPendantItem.expandWidth - LTPendantItem.itemWidth)
            leftContainerExpanded = true
        }

        // Cancelling before posting restarts the timer, so rapid expansions shrink the container
        // once, at the latest showTime plus 50 ms; a null showTime gives a 50 ms delay.
        YYTaskExecutor.removeRunnableFromMainThread(changeLTPendantPlayerContainerWidth)
        YYTaskExecutor.postToMainThread(changeLTPendantPlayerContainerWidth, (showTime ?: 0L) + 50)
    }

    override fun onLivePreSelect(model: LiveSlideModel) {
        super.onLivePreSelect(model)
        Logger.info("MiniGameRoomTopPendantComponent", "onLivePreSelect model->$model")
        // The tag must match the one used when adding the seat fragment, otherwise it would stay
        // attached across the live switch.
        activity?.let {
            DialogLauncher.removeFragment(
                it,
                childFragmentManager,
                "MiniGameRoomSeatComponent"
            )
        }
        // Pending runnables are dropped so a queued seat load or width shrink does not run after
        // the switch.
        YYTaskExecutor.removeRunnableFromMainThread(loadMiniGameRoomSeatComponent)
        YYTaskExecutor.removeRunnableFromMainThread(changeLTPendantPlayerContainerWidth)

    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        super.onLeaveCurrentChannel(args)
        // Same cancellation as on live pre-select, done when leaving the channel.
        YYTaskExecutor.removeRunnableFromMainThread(loadMiniGameRoomSeatComponent)
        YYTaskExecutor.removeRunnableFromMainThread(changeLTPendantPlayerContainerWidth)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug("MiniGameRoomTopPendantComponent", "onDestroyView")
        //卸载MiniGameRoomSeatComponent
        activity?.let {
            DialogLauncher.removeFragment(
                it,
                childFragmentManager,
                "MiniGameRoomSeatComponent"
            )
        }
        YYTaskExecutor.removeRunnableFromMainThread(loadMiniGameRoomSeatComponent)
        YYTaskExecutor.removeRunnableFromMainThread(changeLTPendantPlayerContainerWidth)
        // The shrink runnable was just cancelled, so the flag is cleared here, otherwise it would
        // stay true and block the expand delta on the next view.
        leftContainerExpanded = false
    }

    private val loadMiniGameRoomSeatComponent = object : YYTaskExecutor.ParamRunnable() {
        override fun run() {
            // the param is set to whether the right top pendant is shown
            val hasRightTopPendantShow = getParam() as Boolean
            Logger.info(
                "MiniGameRoomTopPendantComponent",
                "loadMiniGameRoomSeatComponent rightTopPendantIsShow->$hasRightTopPendantShow"
            )
            // The container is hidden when the right pendant is not shown, but the seat fragment
            // is still added to it below.
            rightPendantContainer?.goneIf {
                !hasRightTopPendantShow
            }
            context?.let {
                DialogLauncher.addFragment(
                    it,
                    R.id.right_seat_container,
                    childFragmentManager,
                    Bundle(),
                    MiniGameRoomSeatComponent::class.java,
                    "MiniGameRoomSeatComponent"
                )
            }
        }
    }

    private val changeLTPendantPlayerContainerWidth = object : YYTaskExecutor.ParamRunnable() {
        override fun run() {
            Logger.info(
                "MiniGameRoomTopPendantComponent",
                "changeLTPendantPlayerContainerWidth done"
            )
            // Returns early when nothing is expanded, so a late run after the flag was cleared
            // cannot shrink the width below its item sum.
            if (!leftContainerExpanded) return
            leftContainerExpanded = false
            leftPendantPlayContainer?.let {
                it.layoutParams.width -= (LTPendantItem.expandWidth - LTPendantItem.itemWidth)
            }
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once and reused on later binds.
        if (eventBinder == null) {
            eventBinder = MiniGameTopPendantEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    fun onTopPendantShowEvent(event: MiniGameTopPendantEvent) {
        Logger.info(
            "MiniGameRoomTopPendantComponent",
            "onTopPendantShowEvent type: ${event.type}, hasShow: ${event.hasShow}"
        )
        val isMiniGameRoom = DartsApi.getDartsNullable(ITemplateManager::class.java).isMiniGameRoom()
        // Pendant events are ignored unless the template manager reports a mini-game room.
        if (!isMiniGameRoom) {
            return
        }
        if (event.type == TopPendantType.LeftTopPendant) {
            leftPendantPlayContainer?.goneIf {
                !event.hasShow
            }
        }
        if (event.type == TopPendantType.RightTopPendant) {
            // Cancelling then re-posting with the new param means a burst of right-pendant events
            // loads the seat once, 100 ms after the last one, using its hasShow value.
            YYTaskExecutor.removeRunnableFromMainThread(loadMiniGameRoomSeatComponent)
            loadMiniGameRoomSeatComponent.setParam(event.hasShow)
            YYTaskExecutor.postToMainThread(loadMiniGameRoomSeatComponent, 100L)
        }
    }

    companion object

}
