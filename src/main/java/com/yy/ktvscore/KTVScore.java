/*
 * Java wrapper over a native karaoke scoring object. The constructor creates the native instance
 * from a pitch file, its format, the sample rate and the channel count, and keeps the returned
 * handle. Every later method passes that handle to its native counterpart. So start, stop, scoring
 * settings, audio pulls and the listener all act on the same native object until destroy releases
 * it.
 */
package com.yy.ktvscore;

import android.content.Context;
import android.os.handler.loader.SoLoadProxy;

public class KTVScore {
    public enum PITCH_FILE_TYPE {
        PITCH_LRC,
        PITCH_TXT,
        PITCH_XML,
    }

    /**
     * Handle returned by nativeInitScore and passed as the first argument to every native call.
     */
    private long m_scoreObjPtr;
    private KTVScoreListener m_listener;
    private KTVScoreLogCallback m_logCallback;

    public KTVScore(Context context, String pitchFile, PITCH_FILE_TYPE type, int sampleRate, int channels, KTVScoreLogCallback logCallback) {
        // The format is passed as its ordinal: PITCH_LRC is 0, PITCH_TXT is 1 and PITCH_XML is 2.
        // Reordering the enum changes the numbers the native side receives.
        m_scoreObjPtr = nativeInitScore(context,
                pitchFile, type.ordinal(), sampleRate, channels, logCallback);
    }

    public void destroy() {
        nativeDestroy(m_scoreObjPtr);
    }

    public void start() {
        nativeStart(m_scoreObjPtr);
    }

    public void stop() {
        nativeStop(m_scoreObjPtr);
    }

    public int setScoreLevel(int level) {
        return nativeSetScoreLevel(m_scoreObjPtr, level);
    }

    public int setPitchOffset(int pitchOffset) {
        return nativeSetPitchOffset(m_scoreObjPtr, pitchOffset);
    }

    public int pullAudioData(byte[] data, int offset, int len, int synchroniz) {
        return nativePullAudioData(m_scoreObjPtr, data, offset, len, synchroniz);
    }

    /**
     * The listener is stored in a Java field as well as handed to native code, and each call
     * replaces the previous callback.
     */
    public void setKTVScoreListener(KTVScoreListener listener) {
        m_listener = listener;
        nativeSetScoreCallback(m_scoreObjPtr, m_listener);
    }

    public int enableAIDenoise(boolean enable) {
        return nativeEnableAIDenoise(m_scoreObjPtr, enable);
    }

    static {
        // Runs once when the class is initialized, so the native methods resolve before any
        // constructor call. The same library name is loaded through both the system loader and
        // SoLoadProxy.
        System.loadLibrary("ktvscore");
        SoLoadProxy.loadLibrary("ktvscore");
    }

    private native long nativeInitScore(Context context,
            String pitchFile, int type, int sampleRate, int channels, KTVScoreLogCallback callback);

    private native void nativeDestroy(long scoreObjPrt);

    private native void nativeStart(long scoreObjPrt);

    private native void nativeStop(long scoreObjPrt);

    private native int nativeSetScoreLevel(long scoreObjPrt, int level);

    private native int nativeSetPitchOffset(long scoreObjPrt, int pitchOffset);

    private native int nativePullAudioData(long scoreObjPrt, byte[] data, int offset, int len, int synchroniz);

    private native void nativeSetScoreCallback(long scoreObjPtr, KTVScoreListener m_listener);

    private native int nativeEnableAIDenoise(long scoreObjPrt, boolean enable);
}
