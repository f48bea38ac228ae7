package com.yy.dreamer.zensatra.ui.components.quadelio

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.EventCenter
import com.yy.mobile.util.log.Logger
import quadelio.QuadeLioStateEvent
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The init block runs on first access to this object. QuadeLioStateEvent posts made before that
 * access are not observed.
 */
object TiebaShowQuadeLioHelper {
    //初始化完成后是否需要弹出赠送面板
    private var showQuadeLioAfterInit = false
    private var cacheEventArgs: QuadeLioStateEvent? = null
    //是否赠送面板显示
    private var quadeLioShow = false

    /**
     * This flag must track panel visibility. While it is false, every incoming QuadeLioStateEvent
     * is cached.
     */
    fun setQuadeLioShow(show: Boolean) {
        LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "setQuadeLioShow", show)
        quadeLioShow = show
    }

    fun setShowQuadeLioAfterInit(show: Boolean) {
        LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "setShowQuadeLioAfterInit", show)
        showQuadeLioAfterInit = show
    }

    fun getShowQuadeLioAfterInit(): Boolean {
        LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "getShowQuadeLioAfterInit")
        return showQuadeLioAfterInit
    }

    fun getCacheEventArgs(): QuadeLioStateEvent? {
        LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "getCacheEventArgs")
        return cacheEventArgs
    }

    fun setCacheEventArgs(args: QuadeLioStateEvent?) {
        LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "setCacheEventArgs", args)
        cacheEventArgs = args
    }

    init { //需要提前缓存礼物赠送面板的请求
        // Events are handled on the main thread, and errors are logged without rethrowing.
        EventCenter.getInstance().observeEvent(QuadeLioStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "_init_\$lambda-0", t)
                onGiftBtnClick(t)
            }) { t ->
                LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "_init_\$lambda-1", t)
                Logger.e("TiebaShowQuadeLioHelper", "onError", t)
            }
    }

    private fun onGiftBtnClick(eventArgs: QuadeLioStateEvent) {
        LogInjectManager.info("Inject_TiebaShowQuadeLioHelper", "onChannelComponentsGiftBtnClickEventArgs", eventArgs)
        try {
            Logger.d("TiebaShowQuadeLioHelper", "setCacheEventArgs args = {targetUid = " + eventArgs.target + ", from = " + eventArgs.type + "} isQuadeLioShow = " + quadeLioShow)
            // Only the latest event sent while the panel is hidden is kept, and earlier ones are
            // overwritten. The flag stays true until setShowQuadeLioAfterInit(false) is called.
            if (!quadeLioShow) {
                //面板还未出现，则需要设置一个标志变量
                showQuadeLioAfterInit = true
                //缓存事件参数
                cacheEventArgs = eventArgs
            }
        } catch (ex: Exception) {
            Logger.e("TiebaShowQuadeLioHelper", "onError", ex)
        }
    }
}
