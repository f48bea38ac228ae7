/*
 * Starts and stops audio forwarding to a ForwardTarget, and releases an injected business API.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import org.jetbrains.annotations.NotNull;

public interface AudioForwardApi {
    void startForward(@NotNull ForwardTarget target, int audioMediaType);

    void stopForward(@NotNull ForwardTarget target);

    void releaseInjectedBizApi();
}
