package com.yy.dreamer.obbevia.seat.gamecard

import activityutil.ActivityUnwrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import channelargs.ChannelChangeArgs
import channelargs.JoinChannelArgs
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.util.BasicConfig
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.log.logD
import com.yy.mobile.util.log.logI
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.garvato.core.EnvUriSetting
import lorleno.seat.LorleNoRoomSeatCheckedEventArgs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import leavechannel.LeaveChannelArgs
import photo.GameCardPhotoService
import roomdetail.RoomDetailInfoEvent2

/**
 * Shows the game card of the selected seat's user. Store flows fill the views, and channel and
 * game-center events reload or reset the Store.
 */
class UGCLorleNoGameCardComponent : BaseRoomComponent(), ChannelEventListener {

    private var miniGameContainer: ViewGroup? = null
    private val store = Store()
    private val imgAdapter = GameCardImgAdapter()
    private var eventBinder: EventBinder? = null

    private fun initGameImage(imgs: List<String>) {
        view?.findViewById<RecyclerView>(R.id.game_img)?.let { recyclerView ->
            recyclerView.isVisible = true
            imgAdapter.__aS(imgs.toMutableList())
            imgAdapter.setOnItemClickListener { _, _, pos ->
                val activity = ActivityUnwrapper.unwrap(recyclerView.context)
                // Clicks are ignored when the context does not unwrap to an activity.
                activity ?: return@setOnItemClickListener
                ChannelStatsUtil.reportEvent("60141447")
                try {
                    DartsApi.getDartsNullable(GameCardPhotoService::class.java)
                        ?.toPhotoDisplayDialog(activity, ArrayList(imgs), pos)
                } catch (e: Exception) {
                    // opening the photo viewer is best-effort
                }
            }
            // Posted so the scroll runs after the adapter's new list is laid out, and each new
            // image list starts on its first page.
            recyclerView.post {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    private fun initListeners() {
        lifecycleScope.launch {
            // The click-to-add/edit listener is installed only when the Store reports the card as
            // empty.
            store.emptyFlow.collectLatest {
                if (it) {
                    view?.setOnClickListener { toAddOrEditCardDialog() }
                }
            }
        }
        lifecycleScope.launch {
            store.copyFlow.collectLatest {
                // Null values are skipped, so the views keep what they last showed.
                if (it != null) {
                    view?.findViewById<RecyclerView>(R.id.game_img)?.let { recyclerView ->
                        recyclerView.isVisible = store.showGame && store.duowanGameId != null
                    }
                    view?.findViewById<ImageView>(R.id.copy_value)?.isVisible = store.showCopy
                    view?.findViewById<TextView>(R.id.copy_value_text)?.isVisible = store.showCopy
                    view?.findViewById<TextView>(R.id.copy_value_text)?.text = it
                    view?.findViewById<ImageView>(R.id.right_arrow)?.isVisible = store.showArrow
                }
            }
        }
        lifecycleScope.launch {
            store.nickFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<TextView>(R.id.nick_name)?.text = it
                    view?.findViewById<TextView>(R.id.nick_name)?.isVisible = store.showNick
                }
            }
        }
        lifecycleScope.launch {
            store.firstTextFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<TextView>(R.id.first_sub_text)?.text = it
                    view?.findViewById<TextView>(R.id.first_sub_text)?.isVisible = store.showFirstText
                }
            }
        }
        lifecycleScope.launch {
            store.firstIconFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<ImageView>(R.id.first_sub_icon)?.setImageDrawable(it)
                    view?.findViewById<ImageView>(R.id.first_sub_icon)?.isVisible = store.showFirstIcon
                }
            }
        }
        lifecycleScope.launch {
            store.firstLabelFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<TextView>(R.id.first_sub_label)?.text = it
                    view?.findViewById<TextView>(R.id.first_sub_label)?.isVisible = store.showFirstLabel
                }
            }
        }
        lifecycleScope.launch {
            store.secondTextFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<TextView>(R.id.sec_sub_text)?.text = it
                    view?.findViewById<TextView>(R.id.sec_sub_text)?.isVisible = store.showSecondText
                }
            }
        }
        lifecycleScope.launch {
            store.secondIconFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<ImageView>(R.id.sec_sub_icon)?.setImageDrawable(it)
                    view?.findViewById<ImageView>(R.id.sec_sub_icon)?.isVisible = store.showSecIcon
                }
            }
        }
        lifecycleScope.launch {
            store.secondLabelFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<TextView>(R.id.sec_sub_label)?.text = it
                    view?.findViewById<TextView>(R.id.sec_sub_label)?.isVisible = store.showSecondLabel
                }
            }
        }
        lifecycleScope.launch {
            store.gameScreenshotsFlow.collectLatest {
                if (it != null) {
                    // Screenshots are bound only while showGame is set.
                    if (store.showGame) {
                        initGameImage(it)
                    }
                }
            }
        }
        lifecycleScope.launch {
            store.positionFlow.collectLatest {
                if (it != null) {
                    view?.findViewById<TextView>(R.id.team_position)?.text = it
                }
            }
        }
        // The dispatcher registration is matched by unregister in onDestroyView.
        GameCenterDispatcher.instance.register(this)
    }

    private fun initView(v: View) {
        v.findViewById<RecyclerView>(R.id.game_img)?.let { recyclerView ->
            val helper = PagerSnapHelper().apply {
                attachToRecyclerView(recyclerView)
            }
            // A horizontal list with PagerSnapHelper shows one screenshot per page.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = imgAdapter
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Logs only once scrolling settles. The position is 1-based, e.g. "game image
                    // 2/5".
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val snapView = helper.findSnapView(recyclerView.layoutManager) ?: return
                    val position = recyclerView.getChildAdapterPosition(snapView)
                    logD(UGCLorleNoGameCardConstants.COMPONENT_NAME, "game image ${position + 1}/${imgAdapter.itemCount}")
                }
            })
        }
    }

    /**
     * 添加或者编辑卡片
     */
    private fun toAddOrEditCardDialog() {
        // Only the user the card belongs to may add or edit it. Any other viewer's click does
        // nothing.
        if (store.currentUid != LoginUserHolder.getUid()) {
            return
        }
        logD(UGCLorleNoGameCardConstants.COMPONENT_NAME, "toAddOrEditCardDialog:${store.curGameCard}")
        val card = store.curGameCard
        // With no card loaded, the add page opens for the seat owner's userId. If asSeatOwnInfo()
        // yields null, nothing opens.
        if (card == null) {
            GameCenterDispatcher.instance.getDorvotorInfo().asSeatOwnInfo()?.let {
                RoomWindowUtils.openWindow(GameCardUrls.getAddCardUrl(it.userId.toLong()), WinType.HalfBottom.type, 0.02f, 0f, null)
            }
        } else {
            // A new card with auditStatus 0 cannot be edited yet. The user gets a toast and no
            // window opens.
            if (card.newCard == true && card.auditStatus == 0) {
                ToastUtil.show("游戏名片审核中，通过后显示")
                return
            }
            // A positive userCardId means the user already has this card, so the edit page opens.
            // Otherwise the add page opens with cardId.
            RoomWindowUtils.openWindow(
                if (card.userCardId > 0) GameCardUrls.getEditCardUrl(card.cardId, card.userCardId) else GameCardUrls.getAddCardUrl(
                    card.cardId
                ), WinType.HalfBottom.type, 0.02f, 0f, null
            )
        }
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        super.onChangeSubChannelBefore(args)
        logI(UGCLorleNoGameCardConstants.COMPONENT_NAME, "onChangeSubChannelBefore")
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        store.initData()
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        logI(UGCLorleNoGameCardConstants.COMPONENT_NAME, "onLeaveCurrentChannel")
        store.reset()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        logI(UGCLorleNoGameCardConstants.COMPONENT_NAME, "onRoomDetailInfoEvent")
        store.initData()
    }

    fun onLorleNoRoomSeatChecked(args: LorleNoRoomSeatCheckedEventArgs) {
        logD(UGCLorleNoGameCardConstants.COMPONENT_NAME, "onLorleNoRoomSeatCheckedEvent index:${args.index} uid:${args.uid}")
        store.changeUserGameCard(args.index, args.uid)
    }

    override fun clearData() {
        super.clearData()
    }

    override fun isIgnoreExpiredData(): Boolean {
        // The qualifier selects ChannelEventListener's implementation of this member.
        return super<ChannelEventListener>.isIgnoreExpiredData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater
            .inflate(R.layout.drbase_layout_ugc_lorleno_gamecard, container, false).also {
                miniGameContainer = it.findViewById(R.id.dvr_mini_game_fl)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logI(UGCLorleNoGameCardConstants.COMPONENT_NAME, "onDestroyView")
        // The Store is reset both on view destruction and on leaving the channel.
        store.reset()
        GameCenterDispatcher.instance.unregister(this)
    }

    override fun onEventBind() {
        super.onEventBind()
        // One binder is created lazily and reused across every bind/unbind cycle.
        var binder = eventBinder
        if (binder == null) {
            binder = UGCLorleNoGameCardEventProxy()
            eventBinder = binder
        }
        binder.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast) {
        // A room info update reloads with no uid or position and the third flag true, whereas
        // onViewCreated passes false.
        store.initData(null, null, true)
    }

    override suspend fun onReceiveGameInfo(response: GameInfoCast) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ChannelStatsUtil.reportEvent("60141445")
        initView(view)
        // Without arguments, uid and position are null. When only the key is missing, they default
        // to 0.
        val uid = arguments?.getLong("extra_uid", 0)
        val position = arguments?.getInt("extra_position", 0)
        store.initData(uid, position, false)
        initListeners()
    }

    companion object GameCardUrls {
        fun getAddCardUrl(uid: Long): String {
            // The test-server flag is added only off Product in a debuggable build. Product builds
            // and non-debuggable builds get an empty suffix.
            val envName = if (EnvUriSetting.getUriSetting() == EnvUriSetting.Product) "" else if (BasicConfig.getInstance().isDebuggable) "&ServerTest=1" else ""
            // Example: getAddCardUrl(42) on Product gives
            // "...editGameCard?device=h5&fromRoom=1&addCardId=42". Callers pass either a userId or
            // a cardId here.
            return "https://hd-activity.example/astro/10000281/editGameCard?device=h5$envName&fromRoom=1&addCardId=" + uid
        }

        fun getEditCardUrl(uid: Long, refUid: Long): String {
            val envName = if (EnvUriSetting.getUriSetting() == EnvUriSetting.Product) "" else if (BasicConfig.getInstance().isDebuggable) "&ServerTest=1" else ""
            // Example: getEditCardUrl(7, 9) on Product gives
            // "...editGameCard?device=h5&fromRoom=1&editCardId=7&userCardId=9".
            return "https://hd-activity.example/astro/10000281/editGameCard?device=h5" + "$envName&fromRoom=1&editCardId=" + uid + "&userCardId=" + refUid
        }
    }
}
