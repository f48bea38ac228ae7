/*
 * Fragment that shows one row of interaction menu actions in a five-column grid, chosen from the
 * current user's room role and live state. getRowOneData decides which actions appear.
 * setUpRowOneData copies them into rowOneItems, pushes them to the adapter and hides the title
 * when the row is empty. onViewCreated finds the views, then onActivityCreated sets up the
 * adapter, click handling, grid and spacing before filling the row, and a role-change event
 * refills it. A click runs the action with the activity's FragmentManager and posts
 * ChannelSeltaDexStatusEvent when the action reports success.
 */
package com.yy.dreamer.zensatra.ui.components.seltadex

import menuaction.ActionCallback
import menuaction.InteractionAction
import menuaction.InteractionActionFactory
import channelevent.ChannelAdminRolesChangeEvent
import activityutil.ActivityUnwrapper
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.bottomsheet.action.OpenMicAction
import com.yy.dreamer.bottomsheet.adapter.InteractionMenuAdapter
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.seltadex.biz.event.ChannelSeltaDexStatusEvent
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.live.LantaRenPublishSettingAction
import com.yy.dreamer.zensatra.live.LantaRenPublishStateManager
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker.MicTracker
import com.yy.mobile.plugin.fennero.ui.presenter.bottom.RoomOpenMicHelper
import com.yy.mobile.util.ScreenUtils
import com.yy.mobile.util.goneIf
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.BaseMainFragment
import com.yy.peiwan.util.DensityUtils
import skillcore.ZensaTraCore

class SkillEmojiTopComponent : BaseMainFragment() {

    private var titleView: TextView? = null
    private var rowOneRecyclerView: RecyclerView? = null
    private var adapter: InteractionMenuAdapter? = null
    /**
     * Created on the first bind and reused afterwards.
     */
    private var eventBinder: EventBinder? = null

    /**
     * Backing list handed to the adapter, cleared and refilled on every rebuild.
     */
    private val rowOneItems = mutableListOf<InteractionAction>()

    /**
     * Builds the row in a fixed order: factory action 40, the open-mic action, factory action 29,
     * the video publish setting, then factory action 24. An entry is skipped when its condition
     * fails or its factory call returns null.
     */
    private fun getRowOneData(): List<InteractionAction> {
        val rowOneData = mutableListOf<InteractionAction>()

        InteractionActionFactory.create(40)?.let {
            rowOneData.add(it)
        }

        if (DartsApi.getDartsNullable(ZensaTraFunApi::class.java).isSupportOpenCloseMic()) {
            rowOneData.add(
                OpenMicAction(
                    MicTracker(),
                    RoomOpenMicHelper()
                )
            )
        }

        val isUGC = DartsApi.getDartsNullable(ITemplateManager::class.java).isUGC()
        val meIsInSeat = DartsApi.getDartsNullable(ZensaTraCore::class.java).meInSeat()
        val meOW = DartsApi.getDartsNullable(ZensaTraCore::class.java).meIsRoomOw()
        val meTempOW = ZensaTraManagerCore.meIsTempRoomOw()
        Logger.info(TAG, "getRowOneData isUGC:$isUGC, meIsInSeat:$meIsInSeat, " +
                "meIsRoomOw:$meOW,meIsTempRoomOw:$meTempOW ")
        // Action 29 needs the user in a seat plus any one of: not a UGC room, not the room owner,
        // or a temporary owner. For example, a seated non-temporary owner in a UGC room does not
        // get it.
        if (meIsInSeat && (!isUGC || !meOW || meTempOW)) {
            InteractionActionFactory.create(29)?.let {
                rowOneData.add(it)
            }
        }

        // 声音房视频开播设置 - 根据推流状态决定是否显示
        val renderState = LantaRenPublishStateManager.renderStateFlow.value
        // Only Ready and Failed count as streaming, and any other render state leaves the video
        // setting out.
        val isStreaming = renderState is LinkStatus.Ready || renderState is LinkStatus.Failed
        val liveCtx = LantaRenLiveStarterProvider.getLiveContext()
        // This only logs; a null context also makes isVideoLive false below, so the entry is
        // dropped anyway.
        if (isStreaming && liveCtx == null) {
            Logger.warn(TAG, "getRowOneData: isStreaming=true but liveCtx is null, skipping video live entry")
        }
        // currentLiveType decides when it is set, and initialLiveType is consulted only when it is
        // null. So current null with initial VIDEO gives true, while any non-VIDEO current type
        // gives false whatever the initial type is.
        val isVideoLive = liveCtx?.currentLiveType == LiveType.VIDEO
                || (liveCtx?.currentLiveType == null && liveCtx?.initialLiveType == LiveType.VIDEO)
        val roomType = DartsApi.getDartsNullable(ITemplateManager::class.java)?.roomType
        val isContractAnchor = ZensaTraManagerCore.meIsContractAnchor()
        // Comparing with true makes a missing ZensaTraCore count as not compere.
        val isCompere = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsCompere() == true
        Logger.info(TAG, "getRowOneData videoEntryCheck: renderState=$renderState, isStreaming=$isStreaming, " +
                "currentLiveType=${liveCtx?.currentLiveType}, initialLiveType=${liveCtx?.initialLiveType}, " +
                "isVideoLive=$isVideoLive, roomType=$roomType, " +
                "isContractAnchor=$isContractAnchor, isCompere=$isCompere")
        // All five checks must hold: voice room, contract anchor, compere, streaming and a video
        // live type.
        if (roomType == RoomType.ROOM_VOICE && isContractAnchor && isCompere && isStreaming && isVideoLive) {
            Logger.info(TAG, "getRowOneData: adding LantaRenPublishSettingAction")
            rowOneData.add(LantaRenPublishSettingAction(true))
        }

        // 非 KTV 房间显示
        val templateManager = DartsApi.getDartsNullable(ITemplateManager::class.java)
        // Comparing with false also drops action 24 when no ITemplateManager is available, because
        // null is not false.
        if (templateManager?.isKtvRoom() == false) {
            InteractionActionFactory.create(24)?.let {
                rowOneData.add(it)
            }
        }

        return rowOneData
    }

    /**
     * If the adapter does not exist yet, only rowOneItems is updated.
     */
    private fun setUpRowOneData() {
        rowOneItems.clear()
        rowOneItems.addAll(getRowOneData())

        adapter?.setItems(rowOneItems)

        titleView?.goneIf { rowOneItems.size == 0 }
    }

    /**
     * Rebuilds the whole row, which re-runs every role check in getRowOneData.
     */
    fun onChannelAdminRolesChangeEvent(args: ChannelAdminRolesChangeEvent) {
        Logger.debug(TAG, "onChannelAdminRolesChangeEvent")
        setUpRowOneData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = InteractionMenuAdapter().apply {
            // Returns silently if no item sits at the clicked position or the context does not
            // unwrap to a FragmentActivity.
            setOnItemClickListener { _, _, position ->
                val fragment = this@SkillEmojiTopComponent
                val data = fragment.adapter?.getItem(position) ?: return@setOnItemClickListener
                val fragmentActivity = ActivityUnwrapper.getFragmentActivity(fragment.context)
                    ?: return@setOnItemClickListener
                data.onClick(fragment.context, fragmentActivity.supportFragmentManager, object : ActionCallback {
                    override fun onClickFinished(success: Boolean) {
                        if (success) {
                            // Only a successful click posts the status event, and a failed one
                            // posts nothing.
                            EventCenter.getInstance().post(ChannelSeltaDexStatusEvent())
                        }
                    }
                })
            }
        }
        rowOneRecyclerView?.adapter = adapter
        // Five columns, the same count used in the spacing calculation below.
        rowOneRecyclerView?.layoutManager = GridLayoutManager(context, 5)

        // 自适应边距
        val margin = (ScreenUtils.getInstance().screenWidth
                - DensityUtils.dp2px(20) * 2
                - DensityUtils.dp2px(55) * 5f) / (5 - 1) / 2f
        // margin is half the gap between five 55dp items inside 20dp side paddings, spread over 4
        // gaps. At 1080px width and 3px per dp, it is (1080 - 120 - 825) / 4 / 2 = 16.875px, and
        // minMargin = 60 - 16.875 = 43.125px, which becomes 43 after toInt.
        val minMargin = DensityUtils.dp2px(20) - margin

        val params = rowOneRecyclerView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.let {
            it.marginStart = minMargin.toInt()
            it.marginEnd = minMargin.toInt()
            rowOneRecyclerView?.layoutParams = it
        }

        rowOneRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item gets margin on both sides, so neighbours sit 2 × margin apart. The
                // outer items add margin to the list's inset, which puts them about 20dp from the
                // edges overall.
                outRect.left = margin.toInt()
                outRect.right = margin.toInt()
            }
        })

        // The row is filled last, once the adapter and layout exist.
        setUpRowOneData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.skill_emoji_top_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls onDestroy on every action the adapter still holds.
        adapter?.items?.forEach {
            it.onDestroy()
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is kept so that later bind and unbind cycles reuse the same binder.
        if (eventBinder == null) {
            eventBinder = SkillEmojiEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only looks up the views here; the adapter setup waits for onActivityCreated, which the
        // fragment lifecycle runs after this method.
        rowOneRecyclerView = view.findViewById<RecyclerView>(R.id.recycle_row_one)
        titleView = view.findViewById<TextView>(R.id.tv_title)
    }

    companion object {
        private const val TAG = "SkillEmojiTopComponent"
    }
}
