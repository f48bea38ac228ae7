/*
 * Declares the services a host app supplies to the KTV library: environment flags, microphone and
 * seat state, login and channel identity, tokens and headers for web requests, image loading and
 * statistics reporting. The nested KtvHostDefaults fills the default arguments of openMicForKtv
 * from a bitmask before calling the host's implementation.
 */
package com.zalnelor.ktvlib;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.zalnelor.ktvweb.JsModuleFactory;

import java.util.HashMap;
import java.util.Map;

import com.zalnelor.ktvlib.SimpleChannelInfo;
import ktvmodel.SimpleUserInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KtvHost {

    // 当前Ktv SDK版本是否支持ai降噪
    boolean isAiDeNoiseLibAndResLoaded();
    // Ktv 是否是debug版本
    boolean isDebuggable();
    // 当前是否测试环境
    boolean isTestEnv();
    /**
     * Three getter and setter pairs for voice progress, ear monitoring and sound mixing; where the
     * values are kept is left to the implementing host.
     */
    int getVoiceProgress();
    void setVoiceProgress(int progress);
    boolean isEarMonitor();
    void setEarMonitor(boolean earMonitor);
    boolean isSoundMix();
    void setSoundMix(boolean soundMix);
    //麦序页面
    void skipEndClick();
    //点歌页面
    void skipStartClick();
    // 获取当前麦序
    @NotNull
    HashMap<Integer, Long> getCacheSeatList();
    // 检查是否有权限开麦KTV模式下控制麦序
    boolean hasSingerPower(long micUid);
    // micMode 0正常开关麦 1一直开麦 2关麦不主动卸麦
    void openMicForKtv(int micMode, boolean uninstall);
    void setSingModel(int singModel);
    boolean isMicOpen();
    //点歌页面麦序浮层-切换模式
    void hiddoClickSingModel(int currentMode, int open);
    // 上报Ktv统计数据
    void reportKtvDataToWellato(long channelId, int pluginNum, @NotNull String stat, int isSuccess, int isUserAction, @NotNull String keyString, int chType);
    // Web 请求用 token
    @NotNull
    String getWebToken();
    // Ktv Application Context
    @NotNull
    Context getContext();
    // 是否房主
    boolean isChannelOW();
    // 是否管理员
    boolean isChannelAdmin();
    // 是否为房管/管理员/房主
    boolean isRoomManager(long uid);
    // 返回http请求HttpHeader
    @NotNull
    Map<String,String> getHttpHeader();
    // 获取设备 hdid
    @NotNull
    String getHdid(@Nullable Context context);
    // 获取当前头麦位置的uid
    long getFirstMicUid();
    // 获取当前登录用户 uid
    long getLoginUid();

    /**
     * Marked non-null, so callers read channel fields without a null check, unlike
     * getSimpleUserInfo below, which may return null.
     */
    @NotNull
    SimpleChannelInfo getCurrentSimpleChannelInfo();

    @NotNull
    String getWebUAExtra();

    @Nullable
    SimpleUserInfo getSimpleUserInfo(long uid);

    void openKaraokeStation(@NotNull Activity activity);
    // web 自定义js方法类
    @Nullable
    JsModuleFactory getCustomJsFactory();
    void loadBlurImage(@NotNull ImageView imageView, @NotNull String url);
    void loadUserAvatar(@NotNull ImageView imageView, long uid);
    // 内部日志汇总统计
    void reportLogFromKtv(@NotNull String str);
    // 播放器事件回调
    void onPlayerEvent(int eventType, int p1, int p2);
    // 静态埋点
    void sendEventStatistic(@NotNull String eventName, @NotNull String eventKey, @NotNull Map<String, String> map);

    // 点歌
    boolean clickSong(int songId);

    abstract class KtvHostDefaults {
        /**
         * Fills the defaults selected by defaultsMask: bit 1 resets micMode to 0, bit 2 resets
         * uninstall to false, and other bits are ignored. For example, mask 3 with micMode 1 and
         * uninstall true calls openMicForKtv(0, false), while mask 0 passes both values through
         * unchanged.
         */
        public static void openMicForKtvWithDefaults(KtvHost ktvHost, int micMode, boolean uninstall, int defaultsMask, Object superHandler) {
            // A non-null superHandler is refused before any default is applied, so in that case no
            // call reaches the host.
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openMicForKtv");
            }
            if ((defaultsMask & 1) != 0) {
                micMode = 0;
            }
            if ((defaultsMask & 2) != 0) {
                uninstall = false;
            }
            ktvHost.openMicForKtv(micMode, uninstall);
        }
    }
}
