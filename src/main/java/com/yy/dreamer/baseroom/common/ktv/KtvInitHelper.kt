/*
 * Sets up the KTV library once and bridges app events to every KtvLib observer. initKtv is guarded
 * by an atomic flag, so only the first call does the setup. That call hands KtvLib the room, biz
 * API and logger, and marks it ready either now or when the Thunder download event arrives. It
 * then registers the protocol request extension, loads the scoring native library, and subscribes
 * to mic, connection, phone-call and denoise events, which are handled on the main thread. Seat
 * hosts are stored per seat type, but lookups read only the SKILL_ROOM entry.
 */
package com.yy.dreamer.baseroom.common.ktv

import micevent.MicEventListener
import roomevent.RoomDetailInfoEvent
import phonecall.PhoneCallStateChangedEvent
import audiores.AudioDenoiseResLoadedEvent
import thunder.ThunderDownloadInitEvent
import mic.MicService
import channel.ChannelInfoManager
import entclient.EntClientSvcConnectChangeEvent
import room.RoomManager
import android.os.handler.loader.SoLoadProxy
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.KtvProtocolManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.util.AppContextHolder
import com.garvato.core.channel.ChannelState
import com.yy.core.yyp.base.IEntClient
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatHost
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatType
import com.yy.dreamer.plugin.liveanchorapi.AudioRouteService
import com.yy.dreamer.plugin.liveanchorapi.MicOpener
import com.yy.mobile.EventCenter
import com.yy.mobile.dreamer.baseapi.common.ThunderInitStatusManager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.live.streamanagerchor.bean.AudioMicCaptureDataInfo

object KtvInitHelper {
    /**
     * Set to true by the first initKtv call and never reset here, so the library setup and
     * subscriptions below run at most once.
     */
    private val initialized = AtomicBoolean(false)
    private val micStateListener = MicStateListener()
    /**
     * Keyed by seat type; registering a second host for the same type replaces the first.
     */
    private val seatFactories = EnumMap<KtvSeatType, KtvSeatHost>(KtvSeatType::class.java)

    /**
     * Registered with AudioRouteService in initKtv. Only the RoomDetailInfoEvent overload of
     * onMicState notifies observers; every other callback only records its arguments.
     */
    private class MicStateListener : MicEventListener {
        override fun onMicState(event: RoomDetailInfoEvent?) {
            LogInjectManager.info("Inject_KtvInitHelper\$mMicStateListener\$1", arrayOf("onMicState", event))
            Logger.info("KtvInitHelper", "onMicState $event")
            for (it in KtvLib.observers) {
                // The mic service is looked up again for each observer. If it is unavailable,
                // observers are told the mic is closed (false).
                val micService: MicService? = DartsApi.getDartsNullable(MicService::class.java)
                it.onMicStateChanged(micService?.isOpenMic ?: false)
            }
        }

        override fun onAudioCaptureStatus(status: Int) {
            // 无需处理
            LogInjectManager.info("Inject_KtvInitHelper\$mMicStateListener\$1", arrayOf("onAudioCaptureStatus", status))
        }

        override fun onAudioCaptureVolume(sourceType: Int, volume: Int, sta: Int) {
            LogInjectManager.info(
                "Inject_KtvInitHelper\$mMicStateListener\$1",
                arrayOf("onAudioCaptureVolume", sourceType, volume, sta)
            )
        }

        override fun onAudioMicCaptureDataInfo(dataInfo: AudioMicCaptureDataInfo?) {
            // 无需处理
            LogInjectManager.info("Inject_KtvInitHelper\$mMicStateListener\$1", arrayOf("onAudioMicCaptureDataInfo", dataInfo))
        }

        override fun onMicState(state: Int) {
            // 无需处理
            LogInjectManager.info("Inject_KtvInitHelper\$mMicStateListener\$1", arrayOf("onMicState", state))
        }

        override fun onMusicDetectResult(isMusic: Boolean) {
            LogInjectManager.info("Inject_KtvInitHelper\$mMicStateListener\$1", arrayOf("onMusicDetectResult", isMusic))
        }
    }

    fun initKtv() {
        LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv"))
        // compareAndSet lets exactly one caller through, even across threads. Later callers skip
        // straight to the AI VAD check at the end.
        if (initialized.compareAndSet(false, true)) {
            Logger.info("KtvInitHelper", "initKtv called!")
            KtvLib.init(RoomManager.getRoom(), DreamerKtvLibBizApiImpl(), ElvoLioDelegateImpl())
            // If Thunder is already initialized, KtvLib is marked ready immediately. Otherwise
            // readiness waits for ThunderDownloadInitEvent; each such event marks KtvLib ready and
            // then calls onPlayError on every observer.
            if (ThunderInitStatusManager.getInstance().isInitialized) {
                KtvLib.markInitialized()
            } else {
                EventCenter.getInstance().observe(ThunderDownloadInitEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-1", it))
                        Logger.info("KtvInitHelper", "ThunderDownloadInitEvent success")
                        KtvLib.markInitialized()
                        for (it in KtvLib.observers) {
                            it.onPlayError()
                        }
                    }, {
                        LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-2", it))
                        Logger.error("KtvInitHelper", "ThunderDownloadInitEvent onError", it)
                    })
            }

            // Must follow KtvLib.init so protocol requests carry the client info built by
            // KtvRequestExtendImpl.
            KtvProtocolManager.initialize(KtvRequestExtendImpl())

            // Both loaders share one try block, so a failure in System.loadLibrary skips
            // SoLoadProxy. Any failure is logged, shown as a toast only in debug builds, and setup
            // continues without the library.
            try {
                System.loadLibrary("ktvscore")
                SoLoadProxy.loadLibrary("ktvscore")
            } catch (e: Throwable) {
                Logger.error("KtvInitHelper", "load ktvscore onError", e)
                if (AppContextHolder.getInstance().isDebug) {
                    ToastUtil.show("加载ktvscore失败")
                }
            }

            // Skipped when AudioRouteService is unavailable; in that case no mic-state changes
            // reach observers.
            DartsApi.getDartsNullable(AudioRouteService::class.java)?.registerMicEventHandler(micStateListener)

            EventCenter.getInstance().observe(EntClientSvcConnectChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-4", it))
                    Logger.info("KtvInitHelper", "OnEntClientSvcConnectChange state = ${it.state}")
                    // Observers get onSongSwitched only when the connection becomes STATE_READY
                    // while the user is in a channel. A missing ChannelInfoManager counts as not
                    // in a channel.
                    if (it.state == IEntClient.SvcConnectState.STATE_READY) {
                        val channelInfoManager = DartsApi.getDartsNullable(ChannelInfoManager::class.java)
                        if (channelInfoManager?.getChannelState() == ChannelState.In_Channel) {
                            for (k in KtvLib.observers) {
                                k.onSongSwitched()
                            }
                        }
                    }
                }, {
                    // Errors on this stream, and on the two streams below, are only recorded and
                    // not logged through Logger.
                    LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-5", it))
                })
            EventCenter.getInstance().observe(PhoneCallStateChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-7", it))
                    Logger.info("KtvInitHelper", "DreamerPhoneCallStateChangedEvent state = ${it.state}")
                    for (k in KtvLib.observers) {
                        // The phone-call state value is passed unchanged to each observer.
                        k.onVolumeChanged(it.state)
                    }
                }, {
                    LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-8", it))
                })

            EventCenter.getInstance().observe(AudioDenoiseResLoadedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-10", it))
                    Logger.info("KtvInitHelper", "AudioDeNoiseAndAIResLoadedEvent")
                    for (k in KtvLib.observers) {
                        k.onPlayerPrepared()
                    }
                }, {
                    LogInjectManager.info("Inject_KtvInitHelper", arrayOf("initKtv\$lambda-11", it))
                })
        }
        // Runs on every call, not just the first. Whenever Thunder is initialized, AI VAD is
        // switched off through MicOpener, if that service is available.
        if (ThunderInitStatusManager.getInstance().isInitialized) {
            DartsApi.getDartsNullable(MicOpener::class.java)?.enableAIVAD(false)
        }
    }

    fun registerSeatFactory(seatType: KtvSeatType, ktvSeatFactory: KtvSeatHost) {
        LogInjectManager.info("Inject_KtvInitHelper", arrayOf("registerSeatFactory", seatType, ktvSeatFactory))
        seatFactories[seatType] = ktvSeatFactory
    }

    /**
     * Always returns the SKILL_ROOM host, regardless of which other types are registered. Returns
     * null if no SKILL_ROOM host has been registered.
     */
    fun getSeatFactory(): KtvSeatHost? {
        LogInjectManager.info("Inject_KtvInitHelper", arrayOf("getSeatFactory"))
        return seatFactories[KtvSeatType.SKILL_ROOM]
    }

    fun getFirstMicUid(): Long {
        LogInjectManager.info("Inject_KtvInitHelper", arrayOf("getFirstMicUid"))
        // Returns 0 when no SKILL_ROOM host is registered.
        return getSeatFactory()?.getFirstMicUid() ?: 0L
    }
}
