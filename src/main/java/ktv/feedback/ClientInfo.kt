/*
 * Holds client identity values as strings, each taken from a constructor parameter that has a
 * default and exposed as a read-only property. Callers can name only the values they know and keep
 * the defaults for the rest.
 */
package ktv.feedback

import android.os.Build

class ClientInfo(
    subSid: String = "0",
    platform: String = "1",
    deviceId: String = "",
    appVersion: String = "1.0.0",
    appChannel: String = "official",
    unionPlatform: String = "3",
    unionHostName: String = "yomi",
    hdid: String = "",
    platformReleaseKey: String = Build.VERSION.RELEASE,
    uid: String = "0",
    unionTemplate: String = "0",
    unionGameType: String = "-1",
    unionGameSubType: String = "-1",
) {
    /**
     * Numeric-looking values such as "0" and "-1" are kept as strings, and no property can be
     * reassigned after construction.
     */
    val subSid: String = subSid

    // 平台ID
    val platform: String = platform

    // 设备ID
    val deviceId: String = deviceId

    // 版本号
    val appVersion: String = appVersion

    // 渠道
    val appChannel: String = appChannel

    // 資訊平台類型
    val unionPlatform: String = unionPlatform

    // 用戶賬號所屬平台
    val unionHostName: String = unionHostName

    val hdid: String = hdid

    /**
     * The default is the Android OS release string from Build.VERSION.RELEASE, read at
     * construction time.
     */
    val platformReleaseKey: String = platformReleaseKey

    // 用戶ID
    val uid: String = uid

    // 所屬模版ID
    val unionTemplate: String = unionTemplate

    val unionGameType: String = unionGameType

    val unionGameSubType: String = unionGameSubType
}
