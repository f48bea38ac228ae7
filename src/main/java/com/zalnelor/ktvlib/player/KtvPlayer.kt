/*
 * Wraps an engine audio file player for karaoke playback, pairing an original-vocal track with an
 * accompaniment track. createPlayer must run first, because until the engine hands back a player
 * every other method does nothing through the nullable reference. State and volume events from the
 * engine callback are logged and then forwarded to the listener list given to setListeners.
 * KtvLib's sing-model flag decides whether the play volume or the accompaniment volume is the
 * non-zero one; adjustVolume reads that flag and toggleVocalMode flips it.
 */
package com.zalnelor.ktvlib.player

import audio.AudioFilePlayer
import audio.AudioFilePlayer.AudioFilePlayerCallback

import com.zalnelor.ktvlib.KtvLib

import elvolio.ElvoLio

import tv.athena.live.streambase.YLKEngine

class KtvPlayer {
    private var player: AudioFilePlayer? = null
    private var listeners: ArrayList<KtvPlayerListener>? =null
    fun createPlayer(): Boolean {
        player = YLKEngine.getInstance().createAthAudioFilePlayer()
        player?.enableVolumeIndication(true, 200)
        player?.enablePublish(true)
        player?.setPlayerEventCallback(object : AudioFilePlayerCallback{
            override fun onAudioFileStateChange(state: Int, errorCode: Int) {
               ElvoLio.i(TAG, "onAudioFileStateChange event=$state, errorCode=$errorCode")
                // Listeners are null before setListeners and after release, so events in those
                // windows are only logged.
                listeners?.forEach {
                    it.onAudioFileStateChange(state, errorCode)
                }
            }

            override fun onAudioFileVolume(volume: Long, currentTime: Long, totalTime: Long) {
                ElvoLio.i(TAG, "onAudioFileVolume volume=$volume, currentMs=$currentTime, totalMs=$totalTime")
                listeners?.forEach {
                    it.onAudioFileVolume(volume, currentTime, totalTime)
                }
            }
        })
        // False when the engine returned no player, in which case all later calls are silent
        // no-ops.
        return player != null
    }

    fun release() {
        player?.destroyAudioFilePlayer()
        // Dropping the list means engine callbacks that still arrive are logged but reach no
        // listener.
        listeners = null
    }

    fun setPitchShifterEnabled(open: Boolean) {
        player?.enablePitchShifter(open)
    }

    fun getPlayPosition(): Long {
        // Falls back to 0 when there is no player, so callers cannot tell "no player" from "at the
        // start".
        return player?.currentPlayTimeMS?:0
    }

    fun pause() {
        player?.pause()
    }

    /**
     * 播放伴奏和原唱，启动播放
     * @param bgPath 伴奏地址
     * @param voicePath 	原唱地址
     */
    fun playTracks(bgPath: String, voicePath: String) {
        ElvoLio.i(TAG, "play bgPath=$bgPath, voicePath=$voicePath")
        // The accompaniment path is set before the vocal file is opened and played, and KtvLib's
        // background volume is applied only after play starts.
        player?.setAccompanyPath(bgPath)
        player?.open(voicePath)
        player?.setAudioSourceType(2)
        player?.play()
        KtvLib.applyBgVolume()
    }

    fun resume() {
        player?.resume()
    }

    fun seekTo(time: Long) {
        player?.seek(time)
    }

    fun adjustVolume(volume: Int) {
       // Exactly one volume is non-zero: with sing model on, volume 60 gives play volume 60 and
       // accompaniment 0; with it off, play 0 and accompaniment 60.
       if (KtvLib.isSingModelEnabled()) {
           player?.setPlayVolume(volume)
           player?.setAccompanyPlayVolume(0)
       } else {
           player?.setPlayVolume(0)
           player?.setAccompanyPlayVolume(volume)
       }
    }

    fun setListeners(listeners: ArrayList<KtvPlayerListener>) {
        // The caller's list is kept by reference, so adding to or removing from it later changes
        // who receives events.
        this.listeners = listeners
    }

    fun setPitchShift(value: Int) {
         player?.setPitchShifter(value, 1.0f)
    }

    fun stop() {
        player?.stop()
    }

    // 在原唱与伴奏模式之间切换
    fun toggleVocalMode()
    {
        // The flag is flipped first, then KtvLib's background volume goes to the newly active side
        // and the other side is set to 0, matching adjustVolume's routing for the new flag.
        val ktvLib = KtvLib
        if (ktvLib.isSingModelEnabled()) {
            ElvoLio.i(TAG, "setSingModel 切伴奏")
            ktvLib.setSingModelEnabled(false)
            val bgVolume = ktvLib.getBgVolume()
            player?.setPlayVolume(0)
            player?.setAccompanyPlayVolume(bgVolume)
        } else {
            ElvoLio.i(TAG, "setSingModel 切原声")
            ktvLib.setSingModelEnabled(true)
            val bgVolume = ktvLib.getBgVolume()
            player?.setPlayVolume(bgVolume)
            player?.setAccompanyPlayVolume(0)
        }
    }

    companion object {
        private const val TAG = "KtvPlayer"
    }
}
