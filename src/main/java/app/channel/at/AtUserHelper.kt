/*
 * Adds a user to the public-screen chat's @ list by uid, after working out which nick to show. The
 * one-argument showToAtUser first asks UserInfoCache for a cached entry. It fetches from the
 * network only when that service is missing or has no entry; the fetch runs on the io scheduler
 * and delivers on the main thread. Both paths end in the two-argument overload, which wraps uid
 * and nick in an AtUser for ChannelChatEmotionComponent.addAtUser. getFlavorNick chooses the shown
 * nick.
 */
package app.channel.at

import user.UserInfoCache
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.user.bean.ZyUserInfo
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import com.yy.peiwan.util.MultiFlavorNickUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @ Description 公屏@ 成员
 */
object AtUserHelper {

    /**
     * 公屏更新@用户
     * @param uid 被@用户uid
     */
    @JvmStatic
    fun showToAtUser(uid: Long) {
        LogInjectManager.info("Inject_AtUserHelper", arrayOf("showToAtUser", uid))
        val infoService: UserInfoCache? = DartsApi.getDartsNullable(UserInfoCache::class.java)
        if (infoService != null) {
            val cacheUserInfo: ZyUserInfo? = infoService.getCacheUserInfo(uid)
            if (cacheUserInfo != null) {
                // A cached entry whose uid differs from the one asked for is skipped. The return
                // below still prevents a fetch, so nothing is added in that case.
                if (cacheUserInfo.uid == uid) {
                    showToAtUser(cacheUserInfo.uid, getFlavorNick(cacheUserInfo))
                }
                return
            }
        }
        // Reached when the service was missing or had no cached entry. The service is looked up
        // again, and if it is still null no fetch happens and nobody is added.
        val infoService2: UserInfoCache? = DartsApi.getDartsNullable(UserInfoCache::class.java)
        if (infoService2 != null) {
            infoService2
                .fetchUserInfo(uid)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ userInfo ->
                    LogInjectManager.info("Inject_AtUserHelper", arrayOf("showToAtUser\$lambda-1", userInfo))
                    // Runs on the main thread because of observeOn. Fetch errors go to the second
                    // lambda, which only logs, so a failed fetch adds nobody.
                    showToAtUser(userInfo!!.uid, getFlavorNick(userInfo))
                }, { throwable ->
                    LogInjectManager.info("Inject_AtUserHelper", arrayOf("showToAtUser\$lambda-2", throwable))
                })
        }
    }

    @JvmStatic
    fun showToAtUser(uid: Long, nick: String) {
        LogInjectManager.info("Inject_AtUserHelper", arrayOf("showToAtUser", uid, nick))
        ChannelChatEmotionComponent.addAtUser(AtUser(uid, nick))
    }

    private fun getFlavorNick(info: ZyUserInfo): String {
        LogInjectManager.info("Inject_AtUserHelper", arrayOf("getFlavorNick", info))
        // With no nickExt the plain nick is used; otherwise the uid as a string, nickExt and nick
        // all go to MultiFlavorNickUtils to build the shown name.
        return if (info.nickExt == null) {
            info.nick
        } else {
            MultiFlavorNickUtils.getNickExtWithUid(info.uid.toString(), info.nickExt, info.nick)
        }
    }
}
