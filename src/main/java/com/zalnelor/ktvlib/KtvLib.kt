/*
 * Acts as the single entry point between the host app, the live room's audio engine and the song
 * player. init stores the room and host and subscribes to engine events, and their KTV extra data
 * is fanned out to every registered KtvObserver. createPlayer builds the KtvPlayer that play,
 * pause, seek and volume calls go to, and each of those calls does nothing while no player exists.
 * setRoomConfig switches the engine and microphone to karaoke settings, and release undoes them,
 * restoring the denoise state captured beforehand. The sing model, volumes and sound effect
 * persist through KtvUtils.
 */
package com.zalnelor.ktvlib

import android.content.Context
import elvolio.ElvoLio
import elvolio.Logger as ElvoLioDelegate
import com.zalnelor.ktvlib.player.KtvPlayer
import com.zalnelor.ktvlib.player.KtvPlayerListener
import com.zalnelor.ktvlib.utils.JsonParser
import com.zalnelor.ktvlib.utils.KtvUtils
import service.ServiceRegistry
import toast.ToastUtils
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.live.api.IGarviTraRoom
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.streamanagerchor.bean.AudioConfigExtra
import tv.athena.live.streamanagerchor.bean.AudioState
import tv.athena.live.streamanagerchor.bean.GroupState
import tv.athena.live.streamanagerchor.config.AudioQualityConfig
import tv.athena.live.streambase.thunder.AbscThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.IAthThunderEngineApi

object KtvLib {
    private val tag = "KtvLib"
    private var liveRoom: IGarviTraRoom? = null
    private var bizApi: KtvHost? = null
    val context: Context?
        get() = bizApi?.getContext()

    /**
     * Null before createPlayer, after a failed creation and after release.
     */
    private var player: KtvPlayer? = null
    /**
     * Set only by markInitialized and not reset by release; it gates openMicIfNeeded and
     * isMicOpen.
     */
    private var isThunderInitialized = AtomicBoolean(false)
    /**
     * Records the microphone's denoise state before enableMicDenoise forces it on, so release can
     * restore it; it stays false if enableMicDenoise never ran.
     */
    private var isInitDenoise: Boolean = false

    private val playerListeners = ArrayList<KtvPlayerListener>()
    val observers = ArrayList<KtvObserver>()

    /**
     * Until this runs, liveRoom and bizApi are null, so room- and host-dependent calls silently do
     * nothing or return defaults.
     */
    fun init(liveRoom: IGarviTraRoom, iKtvLibBizApi: KtvHost, elvoLioDelegate: ElvoLioDelegate) {
        this.liveRoom = liveRoom
        bizApi = iKtvLibBizApi
        ElvoLio.setDelegate(elvoLioDelegate)
        ThunderManager.getInstance().addEventListener(thunderListener)
    }

    /**
     * Only the KTV extra-data callback is overridden, and it forwards the data and music offset to
     * observers in registration order.
     */
    private val thunderListener = object : AbscThunderEventListener() {
        override fun onKtvExtraData(extraData: String?, musicOffset: Int) {
            ElvoLio.i(tag, "onKtvExtraData extraData=$extraData, musicOffset=$musicOffset")
            observers.forEach {
                it.onKtvExtraData(extraData, musicOffset)
            }
        }
    }

    fun getBizApi(): KtvHost? = bizApi

    fun createPlayer() {
        player = KtvPlayer()
        // On failure the field is cleared, so hasPlayer reports false and player calls stay
        // no-ops; on success the listeners collected earlier are handed over.
        if (player?.createPlayer() != true) {
            ElvoLio.e(tag, "createThunderAudioPlayer onError")
            player = null
            return
        }
        ElvoLio.d(tag, "createThunderAudioPlayer success")
        player?.setListeners(playerListeners)
    }

    fun release() {
        playerListeners.clear()
        observers.clear()
        player?.release()
        player = null
        setAudioFrameObserver(false)
        ServiceRegistry.getService(IAthThunderEngineApi::class.java)?.setRoomMode(6)
        liveRoom?.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)?.also { valreLinComponentApi ->
            valreLinComponentApi.getMicrophoneApi()?.also { microphone ->
                ElvoLio.d(tag, "mInitDenoise = $isInitDenoise")
                // Restores the flag saved by enableMicDenoise and always turns AI denoise off.
                microphone.enableDenoise(isInitDenoise)
                microphone.enableAiDenoise(false)
                ElvoLio.d(tag, "#AuidoDeNoise&AIRes# K歌房AI降噪关闭")
            }
        }
    }

    fun setAudioFrameObserver(isOpen: Boolean, srcSampleRate: Int? = 0, srcChannels: Int? = 0, audioFrameObserver: KtvAudioFrameObserver? = null) {
        val athThunderApi = ServiceRegistry.getService(IAthThunderEngineApi::class.java)
        if (athThunderApi != null) {
            if (isOpen) {
                ElvoLio.d(tag, "registerAudioFrameObserver")
                athThunderApi.registerAudioFrameObserver(audioFrameObserver)
                // The last argument is one hundredth of the sample rate, so 48000 gives 480; a
                // null rate or channel count is sent as 0.
                athThunderApi.setRecordingAudioFrameParameters(srcSampleRate
                        ?: 0, srcChannels ?: 0, 3, ((srcSampleRate ?: 0) * 0.01f).toInt())
            } else {
                // Passing null detaches any observer registered earlier.
                athThunderApi.registerAudioFrameObserver(null)
            }
        }
    }

    fun openMicIfNeeded() {
        val isSendingAudioMsg = liveRoom?.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)?.let {
            val audioState = it.getPublisherApi()?.getAudioState()
            val groupState = it.getPublisherApi()?.getGroupState()
            // The mic counts as already sending when either the single audio stream or the group
            // stream is publishing.
            audioState == AudioState.Publishing || groupState == GroupState.Publishing
        } ?: false
        if (isInitialized()) {
            if (!isSendingAudioMsg) {
                // Without a live room isSendingAudioMsg is false, so the host is still asked to
                // open the mic.
                bizApi?.let { KtvHost.KtvHostDefaults.openMicForKtvWithDefaults(it, 0, false, 3, null) }
            }
        } else {
            ElvoLio.e(tag, "openMicIfNeed failed, thunder not init!!!")
        }
    }

    fun enableExtraData(already: Boolean, extraData: String?, txtOnly: Boolean) {
        liveRoom?.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)?.also { valreLinComponentApi ->
            valreLinComponentApi.getPublisherApi()?.enableKtvExtraData(already, extraData, txtOnly)
        }
    }

    /**
     * Only setRoomConfig calls this, with rank 11, suppression 1, beautifier 2 and bitrate 64; the
     * quality part is sent as a JSON string and the extra part as an object.
     */
    private fun setAudioConfig(deviceSocRank: Int, voiceNoiseSuppression: Int, voiceBeautifier: Int, audioBitrate: Int) {
        liveRoom?.also { garviTraRoom ->
            garviTraRoom.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)?.also {
                val publisherApi = it.getPublisherApi()

                val audioQualityConfig = AudioQualityConfig().also { config ->
                    config.thunderCode = deviceSocRank
                    config.serverCode = 0x50
                    config.bitrate = audioBitrate
                }
                val audioConfigExtra = AudioConfigExtra(voiceNoiseSuppression, voiceBeautifier)
                publisherApi?.setAudioConfig(JsonParser.toJsonString(audioQualityConfig), audioConfigExtra)
            }
        }
    }

    fun pause() {
        player?.pause()
    }

    fun resumePlayer() {
        player?.resume()
    }

    fun stopPlayer() {
        player?.stop()
    }

    fun switchPlayerTrack() {
        player?.toggleVocalMode()
    }

    fun setPitchShifterEnabled(enabled: Boolean) {
        player?.setPitchShifterEnabled(enabled)
    }

    fun addPlayerListener(ktvPlayerListener: KtvPlayerListener) {
        playerListeners.add(ktvPlayerListener)
        player?.setListeners(playerListeners)
    }

    fun addObserver(observer: KtvObserver) {
        observers.add(observer)
    }

    /**
     * 播放两个文件: 伴奏和原声
     */
    fun play(bgPath: String, voicePath: String) {
        // The accompaniment path comes first and the vocal path second.
        player?.playTracks(bgPath, voicePath)
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun setSingModelEnabled(enabled:Boolean){
        KtvUtils.put("sing_model_enable", enabled)
    }

    fun isSingModelEnabled():Boolean{
        return KtvUtils.getBoolean("sing_model_enable", false)
    }

    /**
     *  伴奏音量
     */
    fun getBgVolume():Int{
        return KtvUtils.getInt("bg_volume",25)
    }

    fun setBgVolume(bgVolume:Int){
        KtvUtils.put("bg_volume",bgVolume)
        // The value is persisted first, so it survives a missing player and applyBgVolume
        // reapplies it once a player exists; until then getBgVolume returns 25.
        player?.adjustVolume(bgVolume)
    }

    /**
     * 音效
     */
    fun setSoundEffectModel(model:Int){
        // The host receives the raw model, while the engine gets a mapped effect: 2 becomes 9, 3
        // stays 3, 4 becomes 8, and anything else, including the stored default 1, becomes 0.
        getBizApi()?.setSingModel(model)
        val athThunderEffect = when (model) {
            2 -> 9
            3 -> 3
            4 -> 8
            else -> 0
        }

        KtvUtils.put("sound_effect_model",model)
        val athThunderEngineApi = ServiceRegistry.getService(IAthThunderEngineApi::class.java)
        athThunderEngineApi?.setSoundEffect(athThunderEffect)
    }

    fun getSoundEffectModel():Int{
        return KtvUtils.getInt("sound_effect_model",1)
    }

    /**
     * 耳返开关
     */
    fun isEarEnabled():Boolean{
        return KtvUtils.getBoolean("ear_enable", false)
    }

    /**
     *  应用耳返配置
     */
    fun applyEarMonitor(){
        // Pushes the stored ear-monitor flag to the engine, or false if none was ever stored.
        ServiceRegistry.getService(IAthThunderEngineApi::class.java)?.setEnableInEarMonitor(isEarEnabled())
    }

    /**
     * 麦克风音量
     */
    fun getMicVolume():Int{
        return KtvUtils.getInt("mic_volume",100)
    }

    fun applyBgVolume(){
        val bgVolume = getBgVolume()
        player?.adjustVolume(bgVolume)
    }

    fun refreshBgVolume() {
        // Has the same effect as applyBgVolume.
        player?.adjustVolume(getBgVolume())
    }

    fun setMicVolume(micVolume:Int){
        // Forwards the value to the player's pitch shift and stores nothing, so getMicVolume keeps
        // returning its stored value or the default of 100.
        player?.setPitchShift(micVolume)
    }

    /**
     * KTV 房间设置
     */
    fun setRoomConfig(){
        val athThunderApi = ServiceRegistry.getService(IAthThunderEngineApi::class.java)
        if (athThunderApi != null) {
            ElvoLio.d(tag, "setKtvRoomConfig")
            // Room mode and media mode are set around setAudioConfig, and only when the engine
            // service exists.
            athThunderApi.setRoomMode(8)
            setAudioConfig(11, 1, 2, 64)
            athThunderApi.setMediaMode(2)
        }

        // Runs even without the engine service, because it goes through the live room's
        // microphone.
        enableMicDenoise()
    }

    fun enableMicDenoise(){
        liveRoom?.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)?.also { valreLinComponentApi ->
            valreLinComponentApi.getMicrophoneApi()?.also { microphone ->
                ElvoLio.d(tag, "isMicDenoise = ${microphone.isMicDenoise()}")

                // Captured before enableDenoise(true) below; reading it afterwards would always
                // save true, and release could no longer restore the earlier state.
                isInitDenoise = microphone.isMicDenoise()

                // 开启普通降噪
                microphone.enableDenoise(true)

                // False when no host is set, which leaves only ordinary denoise on; nothing here
                // retries once the resources finish loading, and the toast appears only in the
                // host's test environment.
                val isAiDenoiseLibAndResLoaded = bizApi?.isAiDeNoiseLibAndResLoaded() == true
                // 开启 AI 降噪
                if (isAiDenoiseLibAndResLoaded) {
                    microphone.enableAiDenoise(true)
                    ElvoLio.d(tag, "#AuidoDeNoise&AIRes# K歌房AI降噪开启成功")
                    if (bizApi?.isTestEnv() == true) {
                        ToastUtils.show("AI降噪开启")
                    }
                } else {
                    ElvoLio.w(tag, "#AuidoDeNoise&AIRes# K歌房AI降噪开启失败，资源加载中")
                }
            }
        }
    }

    fun markInitialized() {
        isThunderInitialized.set(true)
    }

    fun isInitialized() = isThunderInitialized.get()

    fun isMicOpen(): Boolean {
        // Reports false before markInitialized, without a live room or publisher, or when neither
        // stream is publishing.
        return if (isInitialized()) {
            liveRoom?.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)?.let {
                val audioState = it.getPublisherApi()?.getAudioState()
                val groupState = it.getPublisherApi()?.getGroupState()
                (audioState == AudioState.Publishing || groupState == GroupState.Publishing)
            } == true
        } else {
            false
        }
    }

    fun isTestEnv() = bizApi?.isTestEnv() ?: false

    /**
     * Without a host this reports debuggable, while isTestEnv reports false.
     */
    fun isDebuggable() = bizApi?.isDebuggable() ?: true

    fun hasPlayer() = player != null

    /**
     * Returns 0 when no player exists; getLoginUid likewise returns 0 without a host.
     */
    fun getPlayerPosition() = player?.getPlayPosition() ?: 0L

    fun getLoginUid() = bizApi?.getLoginUid() ?: 0L

}
