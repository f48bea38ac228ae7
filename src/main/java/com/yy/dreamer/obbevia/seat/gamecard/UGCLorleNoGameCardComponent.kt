/*
 * Shows a seat user's game card in a room: a swipeable image strip plus text and icon lines, all
 * driven by a Store. In onViewCreated the list is set up, the Store is initialised from the
 * fragment arguments, and then one coroutine per Store flow pushes each latest value into a view
 * handler. The component also registers with GameCenterDispatcher. Channel, seat and game-info
 * events reload the Store or switch it to another user's card. Leaving the channel resets the
 * Store, and onDestroyView resets it and unregisters the listener. The companion builds the H5
 * URLs for the add and edit windows.
 */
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
import joinchannel.JoinChannelArgs
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.config.BasicConfig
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
import gamecard.GameCardPhotoService
import roomdetail.RoomDetailInfoEvent2

class UGCLorleNoGameCardComponent : BaseRoomComponent(), ChannelEventListener {

    /**
     * Set in onCreateView from the inflated layout.
     */
    private var miniGameContainer: ViewGroup? = null
    /**
     * Holds the card data for this component; its flows feed the view handlers, and getStore
     * exposes it to the rest of the module.
     */
    private val store = Store()
    /**
     * Bound to the game_img list in initView and refilled by refreshGameImages.
     */
    internal val imgAdapter = GameCardImgAdapter()
    /**
     * Created on the first onEventBind and reused on later bind/unbind cycles.
     */
    private var eventBinder: EventBinder? = null

    internal fun refreshGameImages(imgs: List<String>) {
        // Does nothing if the view is gone or the layout has no game_img list; otherwise shows the
        // list and swaps in a copy of the URLs.
        view?.findViewById<RecyclerView>(R.id.game_img)?.let { recyclerView ->
            recyclerView.isVisible = true
            imgAdapter.setNewData(imgs.toMutableList())
            // The listener is set again on every refresh so that its closure sees the current imgs
            // list, which pos indexes into.
            imgAdapter.setOnItemClickListener { _, _, pos ->
                val activity = ActivityUnwrapper.unwrap(recyclerView.context)
                // No photo viewer is opened when the context does not unwrap to an activity.
                activity ?: return@setOnItemClickListener
                ChannelStatsUtil.reportEvent("60141447")
                try {
                    // If no GameCardPhotoService is registered, the call yields null and nothing
                    // opens.
                    DartsApi.getDartsNullable(GameCardPhotoService::class.java)
                        ?.toPhotoDisplayDialog(activity, ArrayList(imgs), pos)
                } catch (e: Exception) {
                    // opening the photo viewer is best-effort
                }
            }
            // Posted so the scroll runs after the new data is laid out, which makes each refresh
            // start at the first image.
            recyclerView.post {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    private fun initListeners() {
        // Each Store flow goes to its view handler (the extension functions of this component).
        lifecycleScope.launch {
            // collectLatest drops a handler still running for an older value. Each cast must match
            // the flow's real element type, or a ClassCastException ends that coroutine.
            store.getEmptyFlow().collectLatest { refreshContentVisibility(it as Boolean) }
        }
        lifecycleScope.launch {
            store.getCopyFlow().collectLatest { updateCopyVisibility(it as Boolean) }
        }
        lifecycleScope.launch {
            store.getNickFlow().collectLatest { `显示opusId文案显示`(it as String) }
        }
        lifecycleScope.launch {
            store.getFirstLabelFlow().collectLatest { `显示或隐藏rank`(it as String) }
        }
        lifecycleScope.launch {
            store.getFirstTextFlow().collectLatest { `设置内文内容`(it as String) }
        }
        lifecycleScope.launch {
            store.getFirstIconFlow().collectLatest { `设置图标`(it as String) }
        }
        lifecycleScope.launch {
            store.getSecondLabelFlow().collectLatest { updateLine3(this@UGCLorleNoGameCardComponent, it as String) }
        }
        lifecycleScope.launch {
            store.getSecondTextFlow().collectLatest { `设置第三行文字`(it as String) }
        }
        lifecycleScope.launch {
            store.getSecondIconFlow().collectLatest { `设置第三行图标`(it as String) }
        }
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            store.getGameScreenshotsFlow().collectLatest { onGameImagesChanged(it as List<String>) }
        }
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            store.getPositionFlow().collectLatest { alignCountLabel(it as Pair<Int, Int>) }
        }
        // Paired with unregisterListener in onDestroyView.
        GameCenterDispatcher.instance.registerListener(this)
    }

    private fun initView(v: View) {
        v.findViewById<RecyclerView>(R.id.game_img)?.let { recyclerView ->
            val helper = PagerSnapHelper().apply {
                attachToRecyclerView(recyclerView)
            }
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = imgAdapter
            recyclerView.addOnScrollListener(GameImageScrollListener(helper, v, this))
        }
    }

    /**
     * 添加或者编辑卡片
     */
    internal fun openAddOrEditCardDialog() {
        // Only the card's owner, meaning the Store's current uid equals the logged-in uid, may add
        // or edit.
        if (store.getMCurrentUid() != LoginUserHolder.getUid()) {
            return
        }
        logD(UGCLorleNoGameCardConstants.getComponentName(), "toAddOrEditCardDialog:${store.getCurGameCard()}")
        val card = store.getCurGameCard()
        if (card == null) {
            // With no card, the add URL uses the seat owner's userId. If asSeatOwnInfo returns
            // null, no window opens.
            GameCenterDispatcher.instance.getDorvotorInfo().asSeatOwnInfo()?.let {
                RoomWindowUtils.openWindow(GameCardUrls.getAddCardUrl(it.userId.toLong()), WinType.HalfBottom.type, 0.02f, 0f, null)
            }
        } else {
            // A new card whose auditStatus is 0 is blocked with a toast, and no window opens.
            if (card.newCard == true && card.auditStatus == 0) {
                ToastUtil.show("游戏名片审核中，通过后显示")
                return
            }
            // userCardId > 0 picks the edit URL; otherwise the add URL gets cardId. Example:
            // cardId 5 with userCardId 0 opens the add URL with addCardId=5.
            RoomWindowUtils.openWindow(
                if (card.userCardId > 0) GameCardUrls.getEditCardUrl(card.cardId, card.userCardId) else GameCardUrls.getAddCardUrl(
                    card.cardId
                ), WinType.HalfBottom.type, 0.02f, 0f, null
            )
        }
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        super.onChangeSubChannelBefore(args)
        logI(UGCLorleNoGameCardConstants.getComponentName(), "onChangeSubChannelBefore")
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        // Joining reloads the Store with no arguments, the same call onRoomDetailInfoEvent makes.
        store.initData()
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        logI(UGCLorleNoGameCardConstants.getComponentName(), "onLeaveCurrentChannel")
        store.reset()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        logI(UGCLorleNoGameCardConstants.getComponentName(), "onRoomDetailInfoEvent")
        store.initData()
    }

    fun onLorleNoRoomSeatChecked(args: LorleNoRoomSeatCheckedEventArgs) {
        logD(UGCLorleNoGameCardConstants.getComponentName(), "onLorleNoRoomSeatCheckedEvent index:${args.index} uid:${args.uid}")
        // Switches the shown card to the user on the checked seat index.
        store.changeUserGameCard(args.index, args.uid)
    }

    override fun clearData() {
        super.clearData()
    }

    override fun isIgnoreExpiredData(): Boolean {
        // Both supertypes supply isIgnoreExpiredData, so the override must name which one to use;
        // it takes ChannelEventListener's.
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
        logI(UGCLorleNoGameCardConstants.getComponentName(), "onDestroyView")
        // Clears the Store before the listener registered in initListeners is removed.
        store.reset()
        GameCenterDispatcher.instance.unregisterListener(this)
    }

    override fun onEventBind() {
        super.onEventBind()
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
        // Reloads with null uid and position and true as the third argument, where onViewCreated
        // passes false.
        store.initData(null, null, true)
    }

    override suspend fun onReceiveGameInfo(response: GameInfoCast?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ChannelStatsUtil.reportEvent("60141445")
        initView(view)
        // Both are null without arguments, and 0 when a key is absent.
        val uid = arguments?.getLong("extra_uid", 0)
        val position = arguments?.getInt("extra_position", 0)
        // The Store is initialised before the flow collectors start.
        store.initData(uid, position, false)
        initListeners()
    }

    internal fun getStore() = store

    companion object GameCardUrls {
        fun getAddCardUrl(uid: Long): String {
            // "&ServerTest=1" is appended only outside the Product environment in a debuggable
            // build; otherwise nothing is added. Callers pass either a user id or a card id here.
            val envName = if (EnvUriSetting.getUriSetting() == EnvUriSetting.Product) "" else if (BasicConfig.getInstance().isDebuggable) "&ServerTest=1" else ""
            return "https://hd-activity.example/astro/10000281/editGameCard?device=h5$envName&fromRoom=1&addCardId=" + uid
        }

        /**
         * uid becomes editCardId and refUid becomes userCardId; openAddOrEditCardDialog passes
         * cardId and userCardId.
         */
        fun getEditCardUrl(uid: Long, refUid: Long): String {
            val envName = if (EnvUriSetting.getUriSetting() == EnvUriSetting.Product) "" else if (BasicConfig.getInstance().isDebuggable) "&ServerTest=1" else ""
            return "https://hd-activity.example/astro/10000281/editGameCard?device=h5" + "$envName&fromRoom=1&editCardId=" + uid + "&userCardId=" + refUid
        }
    }
}
