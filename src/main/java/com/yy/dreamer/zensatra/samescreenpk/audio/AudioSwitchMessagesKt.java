/*
 * Supplies fixed user-facing strings for audio switch outcomes: the blocked and timeout texts
 * depend on AudioSwitchType, while the failure text does not. Each public default method delegates
 * to a private builder, which logs under the control-model tag and then returns the string.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

import kotlin.NoWhenBranchMatchedException;

public abstract class AudioSwitchMessagesKt {
    public static final String defaultBlockedMessage(AudioSwitchType type) {
        return buildBlockedMessage(type);

    }

    public static final String defaultFailureMessage() {
        return buildFailureMessage();

    }

    public static final String defaultTimeoutMessage(AudioSwitchType type) {
        return buildTimeoutMessage(type);

    }

    /**
     * LISTEN_RIVAL and SEND_TO_RIVAL each map to their own text. Any other constant reaches
     * default and throws NoWhenBranchMatchedException, and a null type fails at the switch with a
     * NullPointerException.
     */
    private static final String buildBlockedMessage(AudioSwitchType type) {
        LogInjectManager.info("Inject_SameScreenPkAudioControlModelKt", new Object[]{"defaultBlockedMessage", type});
        String message;
        switch (type) {
            case LISTEN_RIVAL:
                message = "对方已关闭声音，暂时无法开启";
                break;
            case SEND_TO_RIVAL:
                message = "对方已关闭我方声音，暂时无法同步";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return message;

    }

    private static final String buildFailureMessage() {
        LogInjectManager.info("Inject_SameScreenPkAudioControlModelKt", new Object[]{"defaultFailureMessage"});
        return "修改音频同步开关失败";

    }

    /**
     * Uses the same branch rules as buildBlockedMessage, so only the two listed types yield a
     * message.
     */
    private static final String buildTimeoutMessage(AudioSwitchType type) {
        LogInjectManager.info("Inject_SameScreenPkAudioControlModelKt", new Object[]{"defaultTimeoutMessage", type});
        String message;
        switch (type) {
            case LISTEN_RIVAL:
                message = "修改对方音频同步开关超时";
                break;
            case SEND_TO_RIVAL:
                message = "修改我方音频同步开关超时";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return message;

    }
}
