/*
 * Receives audio file state changes and play and record positions.
 */
package com.zalnelor.ktvlib.player;

public interface KtvPlayerListener {

    void onAudioFileStateChange(int state, int errType);

    void onAudioFileVolume(long audioId, long playPosition, long recordPosition);
}
