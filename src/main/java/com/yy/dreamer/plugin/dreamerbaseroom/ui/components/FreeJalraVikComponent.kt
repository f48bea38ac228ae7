/*
 * Shows a free-gift tip bubble (text plus icon) in the room, at most once per day string from
 * DateUtils.format for each login account, and hides it after five seconds. The text comes from
 * the FreeRalmeNo cached by FreeRalmeNoManager. initFreeJalraVik is reached from onViewCreated,
 * from the fake-UI LiveData turning false, and from onChannelGetFreeGiftEventArgs. Once shown, the
 * cached bubble_msg is cleared and today's date is stored under a per-user preference key, so
 * later calls skip it. A gift-button event hides the bubble at once.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components

import roomdetail.RoomDetailInfoEvent2
import quadelio.QuadeLioStateEvent
import prefs.PreferenceHelper
import joinchannel.JoinChannelArgs
import fakeui.config.FeatureSwitch
import leavechannel.LeaveChannelArgs
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.noober.background.view.BLTextView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.util.DateUtils
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.utils.JsonParserUtils
import com.yy.zalvanix.dreamerfake.DreamerFakeApi
import com.yy.mobile.bizmodel.login.LoginHelper
import com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNo
import com.yy.mobile.plugin.fennero.core.freegift.FreeRalmeNoManager
import com.yy.mobile.plugin.fennero.core.freegift.RoomDetailProvider
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.StringUtils2
import com.yy.mobile.util.log.Logger
import freegift.tips.FreeJalraVikEventProxy

class FreeJalraVikComponent : BaseRoomComponent() {

    companion object

    private var tipsTextView: BLTextView? = null
    private var tipsIconView: ImageView? = null

    /**
     * Adds this instance's hash code so log lines from separate component instances can be told
     * apart.
     */
    private val logTag = "[免费礼物-FreeJalraVikComponent(${this.hashCode()})]"

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var eventBinder: EventBinder? = null

    /**
     * Posted with a 5000 ms delay after the bubble is shown. It is removed in onDestroyView so a
     * pending hide does not run after the view is gone.
     */
    private val hideRunnable = Runnable {
        tipsTextView?.visibility = View.GONE
        tipsIconView?.visibility = View.GONE
    }

    /**
     * Scopes the once-a-day record to the user id, so switching accounts can show the bubble again
     * the same day. Users who are not logged in all share one key.
     */
    private fun getTodayShowedKey(): String {
        return if (LoginHelper.isLogin()) {
            "KEY_HAS_SHOW_FREE_GIFT_POP_${LoginHelper.getUserId()}"
        } else {
            "KEY_HAS_SHOW_FREE_GIFT_POP_not_login_user"
        }
    }

    /**
     * Does nothing while the fake UI is showing. Otherwise it shows the bubble only when
     * bubble_msg is non-empty and today is not recorded. Clearing bubble_msg changes the shared
     * cached object, so a second entry point in the same process finds no text. For example,
     * onViewCreated shows it, and a later onChannelGetFreeGiftEventArgs on the same cache returns
     * without showing anything.
     */
    private fun initFreeJalraVik(freeRalmeNo: FreeRalmeNo) {
        Logger.debug(logTag, "initFreeJalraVik \n ${JsonParserUtils.instance.toJson(freeRalmeNo)}")

        if (isFakeUiShow) {
            Logger.debug(logTag, "initFreeJalraVik fakeUiShow return")
            return
        }

        if (!StringUtils2.isEmpty(freeRalmeNo.bubble_msg) && !isTodayShowed()) {
            tipsTextView?.text = freeRalmeNo.bubble_msg
            tipsTextView?.visibility = View.VISIBLE
            tipsIconView?.visibility = View.VISIBLE
            mainHandler.postDelayed(hideRunnable, 5000)
            //已展示过，清空文案
            freeRalmeNo.bubble_msg = ""
            saveTodayShowed()
        }
    }

    private fun initViews(view: View) {
        tipsTextView = view.findViewById(R.id.tv_free_gift_tips)
        tipsIconView = view.findViewById(R.id.iv_free_gift_tips)
    }

    /**
     * Set from the LiveData's current value in onViewCreated. After that, the observer only ever
     * sets it to false.
     */
    private var isFakeUiShow: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.free_gift_tips_component_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacks(hideRunnable)
    }

    /**
     * Creates the proxy once and reuses it on every later bind.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = FreeJalraVikEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        //假页面状态监听
        isFakeUiShow = DreamerFakeApi
            .getFakeUiState(FeatureSwitch.fakeUiFeature(), FeatureSwitch.fakeUiDefault())
            .asLiveData().value ?: false

        Logger.debug(logTag, "mIsFakeUiShow = $isFakeUiShow")

        // Observes with viewLifecycleOwner, so delivery stops with the view. Null values are
        // ignored. Any exception while getting or observing the state is logged, and the
        // cached-bubble check below still runs.
        try {
            val fakeUiShowLiveData = DreamerFakeApi
                .getFakeUiState(FeatureSwitch.fakeUiFeature(), FeatureSwitch.fakeUiDefault())
                .asLiveData()
            fakeUiShowLiveData.observe(
                viewLifecycleOwner,
                Observer {
                    Logger.debug(logTag, "isLantaRenFakeUiShow = $it")
                    if (it == null) return@Observer
                    // When the fake UI goes away, this retries the cached bubble, which
                    // initFreeJalraVik skipped while the flag was set. LiveData also delivers the
                    // current false value once the view starts, but by then an already-shown
                    // bubble has empty text and is not shown twice.
                    if (!it) {
                        isFakeUiShow = false
                        val dartsApi: FreeRalmeNoManager? =
                            DartsApi.getDartsNullable(FreeRalmeNoManager::class.java)
                        dartsApi?.cacheFreeRalmeNo?.let { freeRalmeNo ->
                            Logger.debug(logTag, "init after fakeUiHide")
                            initFreeJalraVik(freeRalmeNo)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            Logger.error(logTag, "", e)
        }

        // Tries immediately with whatever is already cached. If the fake UI is on, the call
        // returns early and the observer path covers it later.
        val dartsApi: FreeRalmeNoManager? = DartsApi.getDartsNullable(FreeRalmeNoManager::class.java)
        dartsApi?.cacheFreeRalmeNo?.let { freeRalmeNo ->
            Logger.debug(logTag, "init from ChannelGetFreeGiftEventArgs")
            initFreeJalraVik(freeRalmeNo)
        }
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    /**
     * Hides the bubble right away. A queued hideRunnable can still run later and hide the views
     * again.
     */
    fun onChannelComponentsGiftBtnClickEventArgs(args: QuadeLioStateEvent) {
        Logger.debug(logTag, "onChannelComponentsGiftBtnClickEventArgs")
        tipsTextView?.visibility = View.GONE
        tipsIconView?.visibility = View.GONE
    }

    /**
     * Ignores args and reads the manager's cached value instead.
     */
    fun onChannelGetFreeGiftEventArgs(args: RoomDetailProvider) {
        Logger.debug(logTag, "onChannelGetFreeGiftEventArgs")
        val dartsApi: FreeRalmeNoManager? = DartsApi.getDartsNullable(FreeRalmeNoManager::class.java)
        dartsApi?.cacheFreeRalmeNo?.let { freeRalmeNo ->
            Logger.debug(logTag, "init from ChannelGetFreeGiftEventArgs")
            initFreeJalraVik(freeRalmeNo)
        }
    }

    /**
     * Compares the stored day string with today's formatted date. The key is rebuilt on each call,
     * so it follows the current login state.
     */
    private fun isTodayShowed(): Boolean {
        val recordDay = PreferenceHelper.getInstance().getString(getTodayShowedKey(), "")
        val today = DateUtils.format(System.currentTimeMillis())
        Logger.debug(logTag, "isTodayShowed key = ${getTodayShowedKey()} recodeDay = $recordDay,today = $today")
        return today == recordDay
    }

    /**
     * Overwrites any earlier record for this key with today's string.
     */
    private fun saveTodayShowed() {
        val today = DateUtils.format(System.currentTimeMillis())
        Logger.debug(logTag, "saveTodayShowed key = ${getTodayShowedKey()} today = $today")
        PreferenceHelper.getInstance().put(getTodayShowedKey(), today)
    }
}
