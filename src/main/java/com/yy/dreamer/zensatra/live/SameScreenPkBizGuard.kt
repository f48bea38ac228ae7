/*
 * Keeps a LiveRequestParams instance present through the supplied lambdas and later removes only
 * the one it added. ensure injects a new instance only when currentBizApi returns null, and it
 * remembers that instance. releaseIfOwned compares the remembered instance by identity with the
 * current one before calling removeBizApi, so an instance injected elsewhere stays in place.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.LiveRequestParams
import com.yy.mobile.util.log.Logger

/**
 * 同屏 PK 业务接口守卫：当前无实例时创建并注入，释放时只移除自己注入且未被替换的实例。
 */
class SameScreenPkBizGuard(
    private val currentBizApi: () -> LiveRequestParams?,
    private val createBizApi: () -> LiveRequestParams,
    private val injectBizApi: (LiveRequestParams) -> Unit,
    private val removeBizApi: () -> Unit,
) {
    /**
     * Holds the instance this guard injected; it stays null when ensure skipped and is null again
     * after release.
     */
    private var bizApi: LiveRequestParams? = null

    fun ensure() {
        val current = currentBizApi()
        if (current != null) {
            Logger.info(TAG, "ensure skip, current=${current.javaClass.simpleName}")
            return
        }
        val created = createBizApi()
        injectBizApi(created)
        bizApi = created
        Logger.info(TAG, "ensure injected, bizApi=${bizApi?.javaClass?.simpleName}")
    }

    fun releaseIfOwned() {
        val owned = bizApi
        if (owned == null) {
            Logger.info(TAG, "release skip, no owned bizApi")
            return
        }

        // Identity check is needed because removeBizApi takes no argument and would drop whatever
        // instance is current, including a replacement.
        if (currentBizApi() === owned) {
            removeBizApi()
            Logger.info(TAG, "release removed owned bizApi")
        } else {
            Logger.info(TAG, "release skip, owned bizApi was replaced")
        }
        // Cleared in both branches, so a second release is a no-op.
        bizApi = null
    }

    companion object {
        private const val TAG = "SameScreenPkBizGuard"
    }
}
