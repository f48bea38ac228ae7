/*
 * Draws a background image or SVGA animation behind the room's order-0 seat, centred vertically on
 * that seat's position. Room, background, effect-shield, game-type, tag-group, seat and game
 * broadcast events all push a string into one BehaviorSubject. Its subscription keeps only the
 * latest value per 700 ms window, picks a URL on the main thread and hands it to loadZeroSeatBg.
 * That method checks the room template flags and the seat position, skips a URL equal to
 * currentBgUrl, and swaps the container's single child for an ImageView or an SVGAImageView. The
 * subject exists only between initializeView, called from onViewCreated, and onDestroyView, so
 * events outside that span do nothing.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.seatbackground

import roomevent.RoomBackgroundSettingPageDismissEventArgs
import roomdetail.RoomDetailInfoEvent2
import roominfo.RoomInfoApi
import joinchannel.JoinChannelArgs
import effectshield.ShieldBgEffectService
import leavechannel.LeaveChannelArgs
import effectshield.EffectShieldChangeEventArgs
import servicelocator.ServiceLocator
import skillroomevents.SeatPositionUpdateEvent
import zensatra.seatbackground.SkillZeroSeatBackgroundEventProxy
import gametype.RoomGameTypeChangeEventArgs
import skillcore.ZensaTraCore
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.duowan.mobile.basemedia.api.template.LiveSlideListener
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.duowan.mobile.dispatcher.GameCenterListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.yy.dreamer.utils.loadSvga
import com.opensource.svgaplayer.SVGAImageView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.Image.ImageManager
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomBackgroundChangeEventArgs
import com.yy.mobile.plugin.fennero.core.baseroom.event.RoomTagGroupTypeChangeEventArgs
import com.yy.mobile.plugin.fennero.core.lantaren.bean.SeatPosition
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.richtext.media.MediaFilter2
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DensityUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import tv.athena.util.StringUtils

//黄金位背景
@SuppressLint("CheckResult")
class SkillZeroSeatBackgroundComponent : BaseRoomComponent(), LiveSlideListener,
    GameCenterListener {
    /**
     * FrameLayout built in onCreateView; every load or clear first removes all its children, so it
     * holds at most one background view.
     */
    private var container: ViewGroup? = null
    /**
     * Carries either a background URL or just an event name; anything that is neither a URL nor
     * empty serves only as a trigger to re-read the cached room detail.
     */
    private var updateSubject: BehaviorSubject<String>? = null
    /**
     * Last URL put on screen, used to skip repeat loads; "" means nothing is shown, or that the
     * next emission must redraw even with the same URL.
     */
    private var currentBgUrl = ""
    /**
     * Created on the first bind and reused by later bind/unbind cycles.
     */
    private var eventBinder: EventBinder? = null

    /**
     * The null check makes the subject and its subscription be created once per view;
     * onDestroyView nulls the subject, so a recreated view builds a fresh one.
     */
    private fun initializeView() {
        if (updateSubject == null) {
            updateSubject = BehaviorSubject.create<String>()
            // throttleLast with 300*2+100 = 700 ms emits only the newest value at the end of each
            // window. For example, onRoomDetailInfoEvent followed within 700 ms by a background
            // broadcast yields a single load with the broadcast URL.
            addDisposable(
                updateSubject!!.throttleLast(300 * 2 + 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe({ bgUrl ->
                        val cachebgZeroseatActiveUrl =
                            DartsApi.getDartsNullable(RoomInfoApi::class.java)?.getCachedRoomDetailInfo()?.roomBg?.bgZeroseatActiveUrl
                        // Both values come from the cached room detail and are null when the
                        // service, the detail or its background is absent.
                        val cachezeroseatUrl =
                            DartsApi.getDartsNullable(RoomInfoApi::class.java)?.getCachedRoomDetailInfo()?.roomBg?.zeroseatUrl
                        // a direct url or an empty value is taken as is, otherwise the cached room background decides
                        val targetUrl = when {
                            MediaFilter2.isUrl(bgUrl) || StringUtils.isEmpty(bgUrl) -> bgUrl
                            // When the user shields background effects, the active URL is skipped
                            // and the static zero-seat URL is used, even if the active one is set.
                            StringUtils.isEmpty(cachebgZeroseatActiveUrl).not() && isShieldBgEffect().not() -> cachebgZeroseatActiveUrl
                            else -> cachezeroseatUrl
                        }
                        Logger.debug(
                            TAG,
                            "subscribeUpdateEvent url=$bgUrl, cachebgZeroseatActiveUrl:$cachebgZeroseatActiveUrl, cachezeroseatUrl:$cachezeroseatUrl ,targetUrl:$targetUrl"
                        )
                        // targetUrl may be null here when the cache has no background.
                        loadZeroSeatBg(targetUrl)
                    }, { throwable ->
                        Logger.error(TAG, "subscribeUpdateEvent error ->$throwable")
                    })
            )
        }
        // Initial trigger to draw from the cache; because of the throttle it lands up to 700 ms
        // later.
        updateSubject?.onNext("initializeView")
    }

    /**
     * Counts as not shielded when the service is unavailable.
     */
    private fun isShieldBgEffect(): Boolean {
        return DartsApi.getDartsNullable(ShieldBgEffectService::class.java)
            ?.isShieldBgEffectShow() ?: false
    }

    //加载背景为图片或者GIF
    private fun loadOtherView(url: String, position: SeatPosition) {
        Logger.info(TAG, "loadOtherView url->$url")
        // Clears the previous background before adding the new ImageView.
        container?.removeAllViews()
        context?.let { nonnullContext ->
            val imageView = ImageView(nonnullContext)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            val params4 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SEAT_HEIGHT)
            // Centres the SEAT_HEIGHT-tall view on the seat's y. For example, with y = 800 px and
            // SEAT_HEIGHT = 900 px, topMargin = 800 - 450 = 350.
            params4.topMargin = position.y - SEAT_HEIGHT / 2
            imageView.layoutParams = params4
            container?.addView(imageView)
            ImageManager.instance().loadImage(url, imageView, -1, -1, false, null, false)
        }

    }

    //加载背景为SVGA
    private fun loadSvgaView(url: String, position: SeatPosition) {
        Logger.info(TAG, "loadSvgaView url->$url")
        container?.removeAllViews()
        context?.let { nonnullContext ->
            val svgaImageView = SVGAImageView(nonnullContext)
            svgaImageView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                SEAT_HEIGHT
            ).apply {
                topMargin = position.y - SEAT_HEIGHT / 2
            }
            container?.addView(svgaImageView)
            // Stays hidden until the callback passed to loadSvga runs, which then shows it.
            svgaImageView.visibility = View.INVISIBLE
            ImageManager.instance().loadSvga(
                nonnullContext,
                url,
                svgaImageView,
                {
                    svgaImageView.visibility = View.VISIBLE
                }
            )
        }

    }

    /**
     * Checks run in order: template flags, seat position, empty URL, duplicate URL, then the
     * choice of loader.
     */
    private fun loadZeroSeatBg(targetUrl: String?) {
        val isZensaTra =
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isZensaTra ?: false//是否技能房间
        val isWeldaZoRoom =
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isWeldaZoRoom ?: false//是否视频房间
        val isUGCLorleNo5Seat =
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGCLorleNo5Seat()
                ?: false //ugc番组 5人坑位
        val isUGCGroupChat =
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGCGroupChat() ?: false //ugc 多人连麦
        val isTranslateTextSwitch =
            GameCenterDispatcher.getInstance().gameCenterInfo?.isTranslateTextSwitch
                ?: false //ugc是否有翻译功能
        // Order 0 selects the zero seat, whose position is used for the vertical placement.
        val zero = DartsApi.getDartsNullable(ZensaTraCore::class.java).getSeatPositionByOrder(0)
        Logger.debug(
            TAG,
            "loadZeroSeatBg isZensaTra:$isZensaTra,isWeldaZoRoom:$isWeldaZoRoom, isLorleNo5Seat:$isUGCLorleNo5Seat,isGroupChat:$isUGCGroupChat,isTranslateTextSwitch:$isTranslateTextSwitch, zero:$zero targetUrl:$targetUrl"
        )
        // The background is shown only in skill rooms that are not video rooms, UGC 5-seat or
        // group-chat rooms and have no translation switch on; otherwise it is cleared.
        if (!isZensaTra || isWeldaZoRoom || isUGCLorleNo5Seat || isUGCGroupChat || isTranslateTextSwitch) {
            currentBgUrl = ""
            container?.removeAllViews()
            return
        }
        // without the zero seat position the current background is left as it is
        if (zero == null) {
            return
        }
        // An empty URL, for instance an empty broadcast value passed through by the subscriber,
        // removes the background.
        if (StringUtils.isEmpty(targetUrl)) {
            currentBgUrl = ""
            container?.removeAllViews()
            return
        }
        // Callers that need a redraw at a new position reset currentBgUrl to "" first, so this
        // check does not block them.
        if (targetUrl == currentBgUrl) {
            Logger.debug(TAG, "loadZeroSeatBg currentZeroSeatBgUrl is same -> return")
            return
        }
        // Recorded before the view is built; the same URL will not be loaded again until it is
        // reset.
        currentBgUrl = targetUrl!!

        // SVGA URLs go to the animated view; everything else goes to ImageManager as an image or
        // GIF.
        if (ImageManager.isSvgaUrl(targetUrl)) {
            loadSvgaView(targetUrl, zero)
            return
        }
        loadOtherView(targetUrl, zero)
    }


    //用户主动屏蔽特效
    fun onEffectShieldChangeEvent(args: EffectShieldChangeEventArgs) {
        Logger.debug(TAG, "onEffectShieldChangeEvent")
        // The URL choice depends on the shield state, so a toggle must recompute it.
        updateSubject?.onNext("onEffectShieldChangeEvent")
    }

    //切换房间事件
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {

    }

    //离开房间
    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {

    }

    /**
     * 房间信息变更
     */
    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        // Plain trigger: the subscriber re-reads the freshly cached room detail.
        updateSubject?.onNext("onRoomDetailInfoEvent")
    }

    //背景设置变更广播
    fun onRoomBackgroundChangeEvent(args: RoomBackgroundChangeEventArgs) {
        Logger.debug(TAG, "onRoomBackgroundChangeEvent  bgZeroseatActiveUrl:${args.bgZeroseatActiveUrl}")
        // Passes the broadcast value itself, so a URL is drawn directly without the cache or
        // shield check, and an empty value clears the background.
        updateSubject?.onNext(args.bgZeroseatActiveUrl)
    }

    //背景设置完成回调
    fun onRoomBackgroundSettingPageDismissEvent(args: RoomBackgroundSettingPageDismissEventArgs) {
        updateSubject?.onNext("onRoomBackgroundSettingPageDismissEvent")
    }

    //房间游戏信息变更事件
    fun onRoomGameTypeChangeEventArgs(args: RoomGameTypeChangeEventArgs) {
        updateSubject?.onNext("onRoomGameTypeChangeEventArgs")
    }

    //房间标签分组变更事件
    fun onRoomTagGroupTypeChangeEventArgs(args: RoomTagGroupTypeChangeEventArgs) {
        updateSubject?.onNext("onRoomTagGroupTypeChangeEventArgs")
    }

    //麦序变更
    fun onZensaTraSeatPositionChangeEvent(args: SeatPositionUpdateEvent) {
        // Resetting forces a redraw at the new seat y even when the URL has not changed.
        currentBgUrl = ""
        updateSubject?.onNext("onZensaTraSeatPositionChangeEvent")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val frameLayout = FrameLayout(inflater.context)
        frameLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Kept so the loaders can add and remove the background view.
        this.container = frameLayout
        Logger.info(TAG, "onCreateView")
        return this.container
    }

    /**
     * Undoes the registrations made in onViewCreated; nulling the subject turns later event calls
     * into no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        container?.removeAllViews()
        updateSubject = null
        currentBgUrl = ""
        GameCenterDispatcher.unregister(this)
        ServiceLocator.getService(LiveSlideService::class.java)?.removeLiveSlideListener(this)
    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = SkillZeroSeatBackgroundEventProxy()
        }
        // Routes the event handlers declared here through the proxy.
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, isNext: Boolean) {

    }

    override fun onLiveDeselect(container: ViewGroup) {

    }

    override fun onLiveDetach(container: ViewGroup, position: Int, model: LiveSlideModel?) {

    }

    override fun onLivePreSelect(model: LiveSlideModel) {
        // Clears the background before sliding to another room, so the next trigger draws it
        // fresh.
        currentBgUrl = ""
        container?.removeAllViews()
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {

    }

    //接受到ugc房间信息
    override suspend fun onReceiveGameInfo(response: GameInfoCast?) {}

    //接受到ugc房间信息广播
    override suspend fun onReceiveGameInfo(broadcast: RoomInfoUpdateCast?) {
        Logger.debug(TAG, "onReceiveGameInfo broadcast")
        // UGC room info can flip the translation switch checked in loadZeroSeatBg, so recompute.
        updateSubject?.onNext("onReceiveGameInfoBroadcast")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
        // Paired with the unregister and listener removal in onDestroyView.
        GameCenterDispatcher.register(this)
        ServiceLocator.getService(LiveSlideService::class.java)?.addLiveSlideListener(this)
        // Must follow onCreateView so the container exists when the first emission arrives.
        initializeView()
    }


    companion object {
        private const val TAG = "SkillZeroSeatBackgroundComponent"
        /**
         * 300 dp converted to pixels once, when the companion object initialises.
         */
        private val SEAT_HEIGHT = DensityUtils.dp2px(300).toInt()
    }
}
