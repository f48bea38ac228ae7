package ktvtest

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.bratevik.api.IProtoMgr
import com.bratevik.api.ProtoMgr
import com.zalnelor.ktvlib.KtvHost
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.SimpleChannelInfo
import com.zalnelor.ktvprotocol.KtvCustomExtendProvider
import com.zalnelor.ktvprotocol.KtvProtocolManager
import com.zalnelor.ktvweb.JsModuleFactory
import elvolio.ElvoLio
import ktv.feedback.ClientInfo
import ktvmodel.SimpleUserInfo
import room.RoomManager
import service.ServiceRegistry
import tv.athena.live.channel.ChannelService
import tv.athena.live.channel.IChannelService
import tv.athena.live.thunderapi.AthThunderEngine
import tv.athena.live.thunderapi.IAthThunderEngineApi

/**
 * What the host app does before the KTV panel runs, for the tests: the signed-in user, the joined
 * channel, the media engine, the svc channel, and KtvInitHelper's KtvLib.init and
 * KtvProtocolManager.initialize. One svc channel for the whole run, as the protocol manager
 * watches the channel it finds at its first initialize.
 */
object KtvTestHost {
    const val UID = 1001L
    val proto = ProtoMgr()
    val channel = ChannelService().apply { join(100L, 200L) }
    val engine = AthThunderEngine()

    fun start(context: Context, uid: Long = UID) {
        ServiceRegistry.register(IProtoMgr::class.java, proto)
        ServiceRegistry.register(IChannelService::class.java, channel)
        ServiceRegistry.register(IAthThunderEngineApi::class.java, engine)
        KtvLib.init(RoomManager.getRoom(), Host(context, uid), object : elvolio.Logger {
            override fun info(tag: String, message: String?, vararg params: Any) = println("I/$tag: $message")
            override fun warn(tag: String, message: String?, vararg params: Any) = println("W/$tag: $message")
            override fun error(tag: String, message: String?, ex: Throwable?, vararg params: Any) = println("E/$tag: $message $ex")
            override fun verbose(tag: String, message: String?, vararg params: Any) = Unit
            override fun debug(tag: String, message: String?, vararg params: Any) = Unit
        })
        KtvProtocolManager.initialize(object : KtvCustomExtendProvider {
            override fun getKtvYYPCustomExtend() = ClientInfo(subSid = "200", uid = uid.toString())
        })
        KtvProtocolManager.registerEventHandler()
    }

    /** A view model in a store of the test's own, so that clearing the store ends its subscriptions. */
    fun viewModel(store: ViewModelStore): KtvViewModel =
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(RuntimeEnvironment.getApplication()))[KtvViewModel::class.java]

    fun stop() {
        KtvLib.release()
        ElvoLio.setDelegate(null)
    }

    class Host(private val context: Context, private val uid: Long) : KtvHost {
        var voice = 100
        var ear = false
        var mix = false
        private var model = 1
        override fun isAiDeNoiseLibAndResLoaded() = false
        override fun isDebuggable() = true
        override fun isTestEnv() = false
        override fun getVoiceProgress() = voice
        override fun setVoiceProgress(progress: Int) { voice = progress }
        override fun isEarMonitor() = ear
        override fun setEarMonitor(earMonitor: Boolean) { ear = earMonitor }
        override fun isSoundMix() = mix
        override fun setSoundMix(soundMix: Boolean) { mix = soundMix }
        override fun skipEndClick() = Unit
        override fun skipStartClick() = Unit
        override fun getCacheSeatList() = hashMapOf(0 to uid)
        override fun hasSingerPower(micUid: Long) = micUid == uid
        override fun openMicForKtv(micMode: Int, uninstall: Boolean) {
            RoomManager.getRoom().publisher.audioState = tv.athena.live.streamanagerchor.bean.AudioState.Publishing
        }
        override fun setSingModel(singModel: Int) { model = singModel }
        override fun isMicOpen() = RoomManager.getRoom().publisher.audioState == tv.athena.live.streamanagerchor.bean.AudioState.Publishing
        override fun hiddoClickSingModel(currentMode: Int, open: Int) = Unit
        override fun reportKtvDataToWellato(channelId: Long, pluginNum: Int, stat: String, isSuccess: Int, isUserAction: Int, keyString: String, chType: Int) = Unit
        override fun getWebToken() = "token"
        override fun getContext() = context
        override fun isChannelOW() = false
        override fun isChannelAdmin() = false
        override fun isRoomManager(uid: Long) = false
        override fun getHttpHeader() = mapOf("YYHeader-Uid" to uid.toString())
        override fun getHdid(context: Context?) = "hdid"
        override fun getFirstMicUid() = uid
        override fun getLoginUid() = uid
        override fun getCurrentSimpleChannelInfo() = SimpleChannelInfo(100L, 200L, 100L, uid, "top", "sub", null, null)
        override fun getWebUAExtra() = ""
        override fun getSimpleUserInfo(uid: Long) = SimpleUserInfo(uid, "user$uid", "", 0, uid)
        override fun openKaraokeStation(activity: Activity) = Unit
        override fun getCustomJsFactory(): JsModuleFactory? = null
        override fun loadBlurImage(imageView: ImageView, url: String) = Unit
        override fun loadUserAvatar(imageView: ImageView, uid: Long) = Unit
        override fun reportLogFromKtv(str: String) = Unit
        override fun onPlayerEvent(eventType: Int, p1: Int, p2: Int) = Unit
        override fun sendEventStatistic(eventName: String, eventKey: String, map: Map<String, String>) = Unit
        override fun clickSong(songId: Int) = false
    }
}

/** Runs the main looper until [condition] holds, for 10 s at most: the KTV library answers on its own threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
