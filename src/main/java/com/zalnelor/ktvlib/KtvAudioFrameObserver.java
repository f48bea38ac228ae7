/*
 * Gives IAudioFrameObserver a base class whose record, playback and pre-mixing callbacks all
 * return false without reading the buffer or any other argument. A subclass then overrides only
 * the frame callbacks it actually needs.
 */
package com.zalnelor.ktvlib;

import audioframe.IAudioFrameObserver;

import java.nio.ByteBuffer;

public abstract class KtvAudioFrameObserver implements IAudioFrameObserver {
    public boolean onRecordAudioFrame(ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel, long timestamp, long renderTime, int flag) {
        return false;
    }
    public boolean onPlaybackAudioFrame(ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel, long timestamp) {
        return false;
    }
    public boolean onPlaybackAudioFrameBeforeMixing(String str, ByteBuffer buffer, int sampleRate, int channels, int bytesPerSample, int samplesPerChannel) {
        return false;
    }
}
