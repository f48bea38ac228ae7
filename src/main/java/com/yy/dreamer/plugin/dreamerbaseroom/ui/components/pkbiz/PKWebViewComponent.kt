/*
 * Keeps a long-lived PK web page inside a room, hosted as a child WebViewFragment that is created
 * only when the room is a ZensaTra template or a PC skill team fight and the current user is the
 * compere. Channel join, menu data updates, PK click events and the fragment's own resume drive
 * creation and URL loading. Leaving the channel, changing sub channel or the user's own down-seat
 * event remove it. The flags webViewCreated, urlLoaded and pkEventReceived are shared by the event
 * handlers, the fragment lifecycle listener and the web client callbacks, so a URL is loaded only
 * after the fragment has resumed. The page's enter-home script runs either after a delay or when a
 * page finishes. PKModule exposes a "pk" bridge that lets page script switch the container between
 * a 1dp box and full screen.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.pkbiz

import roomdetail.RoomDetailInfoEvent2
import skillcore.ZensaTraCore
import channelargs.ChannelChangeArgs
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import webclient.WebClientProxy
import servicelocator.ServiceLocator
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.menu.SkillMenuPlaceholder as MenuDataEvent
import com.yy.dreamer.zensatra.ui.components.menu.PlayBizMenu
import com.yy.dreamer.zensatra.ui.components.menu.PlayEntranceBean
import com.yy.dreamer.webview.SafeWebView
import com.yy.dreamer.webview.WebViewFragment
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.ui.widget.BaseFragment
import com.yy.mobile.util.CollectionUtils
import com.yy.peiwan.util.DensityUtils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.peiwan.baseui.widget.view.LoadingViewV2
import events.webview.PermanentWebViewEvent
import events.webview.ZensaTraDownSeatEvent

/**
 * 常驻webview
 * 语音房点击pk加载WebView
 * 其他房间或下接待位，不加载webview
 */
class PKWebViewComponent : BaseRoomComponent() {

    //常驻webview
    private var webViewFragment: WebViewFragment? = null

    /**
     * Hosts the fragment; a layout width of MATCH_PARENT is how isFullStatus tells that the web
     * view is in full-screen mode.
     */
    private var container: FrameLayout? = null
    /**
     * Covers the screen while the first page is still loading; onPageFinished checks its
     * visibility to decide whether to hide it.
     */
    private var loadingContainer: FrameLayout? = null
    private var loadingView: LoadingViewV2? = null

    /**
     * Set in onResumed once the web view is a SafeWebView with the "pk" module added;
     * checkCurLoadUrl returns early while it is false, and destroy or removal clears it.
     */
    private var webViewCreated = false

    /**
     * True after onPageFinished; cleared on a load error, removal, fragment destroy, view creation
     * and component destroy, which makes the next checkCurLoadUrl reload even an unchanged URL.
     */
    private var urlLoaded = false
    /**
     * Set by a PK click and cleared in onPageFinished, so checkLoadUrlFromClick runs the
     * enter-home script at most once for the first page finished after a click.
     */
    private var pkEventReceived = false

    //事件订阅
    private var eventBinder: EventBinder? = null

    private val logTag = "常驻pk"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unInit in onDestroy; checkCurLoadUrl reads this menu's playBizCache to find
        // the PK URL.
        DartsApi.getDartsNullable(PlayBizMenu::class.java)?.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.drbase_fragment_permanent_web_view_component,
            container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        urlLoaded = false

        DartsApi.getDartsNullable(PlayBizMenu::class.java)?.unInit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending delayed enter-home call so it cannot run after the view is gone.
        YYTaskExecutor.cancel(enterHomeJsRunnable)

        try {
            // The fragment is removed and the field cleared only if it is still added; otherwise
            // the field keeps its value.
            webViewFragment?.run {
                if (this.isAdded) {
                    this@PKWebViewComponent.childFragmentManager.beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss()
                    webViewFragment = null
                }
            }
        } catch (e: Exception) {
            Logger.error(logTag, "remove webview error = ", e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        container = view.findViewById(R.id.drbase_fl_container)

        loadingView = view.findViewById(R.id.drbase_fl_loading)
        loadingView?.setMessage("正在加载资源,请稍后再试...")
        loadingContainer = view.findViewById(R.id.drbase_fl_loading_container)

        // The new view hierarchy has no page loaded yet, so the next URL check must not treat the
        // URL as already loaded.
        urlLoaded = false
        checkCreatePKWebView("onViewCreated")
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created once and rebound on later binds.
        if (this.eventBinder == null) {
            this.eventBinder = PKWebViewEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        this.eventBinder?.unBindEvent()
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        super.onChangeSubChannelBefore(args)

        // Removing here means a later channel join recreates the fragment for the new sub channel.
        removeWebViewFragment()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        // Creation comes first; checkCurLoadUrl returns early until webViewCreated is set, so for
        // a fresh fragment the load actually happens from onResumed.
        checkCreatePKWebView("进频道")
        checkCurLoadUrl("进频道")
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        removeWebViewFragment()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    override fun onHandleBackPressed(): Boolean {
        return super.onHandleBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // In full-screen mode, back shrinks the web view to 1dp and consumes the press instead of
        // leaving.
        if (isFullStatus()) {
            reSizeLayout(true)
            return true
        }

        return super.onBackPressed()
    }

    fun onPermanentWebViewEvent(event: PermanentWebViewEvent) {
        Logger.info(logTag, "onPermanentWebViewEvent ${event.url} ${event.type}")

        // Only the "PK" type is acted on; other types are logged and ignored.
        if (event.type == "PK") {
            Logger.info(logTag, "onPermanentWebViewEvent close 是否已经加载过url=${urlLoaded}")
            checkCreatePKWebView("点击")
            if (!urlLoaded) {
                Logger.info(logTag, "onPermanentWebViewEvent 还没加载到url=${urlLoaded}")
                //显示loading
                showLoadingView(false)
            }
            pkEventReceived = true
            //延迟执行
            if (webViewFragment?.isPageLoaded == true || !urlLoaded) {
                checkCurLoadUrl("点击")
                YYTaskExecutor.executeDelayed(enterHomeJsRunnable, 500)
            } else {
                enterHomeJsRunnable.run()
            }
        }
    }

    fun onReceiveMenuDataEvent(event: MenuDataEvent) {
        checkCreatePKWebView("数据更新")
        checkCurLoadUrl("数据更新")
    }

    fun onZensaTraDownSeatEvent(event: ZensaTraDownSeatEvent) {
        // Only the current user's own down-seat removes the web view.
        if (event.isMe) {
            removeWebViewFragment()
        }
    }

    /**
     * Called from onPageFinished before urlLoaded is set to true, so this fires only when a click
     * arrived before the first successful load.
     */
    private fun checkLoadUrlFromClick() {
        //不需要延迟
        if (pkEventReceived && !urlLoaded) {
            enterHomeJsRunnable.run()
        }
    }

    /**
     * 检测更新webview url
     */
    private fun checkCurLoadUrl(from: String) {
        if (!webViewCreated) {
            Logger.info(logTag, "checkCurLoadUrl webview 还没创建完成")
            return
        }
        Logger.info(logTag, "checkCurLoadUrl from=${from}")
        val list = DartsApi.getDartsNullable(PlayBizMenu::class.java)?.playBizCache

        // Uses the first PlayEntranceBean whose playType is "PK"; if none exists, nothing is
        // loaded.
        list?.filterIsInstance<PlayEntranceBean>()?.firstOrNull {
            it.playType == "PK"
        }?.let {
            // Cuts the loaded URL just after ".html" so query or fragment changes do not count as
            // a new URL, e.g. "a/b.html?x=1" becomes "a/b.html"; if it is blank or has no ".html",
            // the elvis falls back to the full original URL.
            val curUrl = webViewFragment?.webView?.originalUrl?.run {
                if (isBlank())
                    null
                else {
                    var hmlIdx = indexOf(".html", startIndex = 0)
                    if (hmlIdx < 0) {
                        null
                    } else if (length > hmlIdx + ".html".length) {
                        this.substring(0, hmlIdx + ".html".length)
                    } else
                        this
                }
            } ?: webViewFragment?.webView?.originalUrl

            Logger.info(
                logTag,
                "og = ${webViewFragment?.webView?.originalUrl} cur = ${curUrl}, new = ${it.url}, "
            )
            // Because && binds tighter than ||, loading is skipped when the new URL is empty, or
            // when it equals the current one and a page has already finished.
            if (CollectionUtils.isEmpty(it.url) || curUrl == it.url && urlLoaded) {
                Logger.warn(
                    logTag,
                    "checkCurLoadUrl 不需加载， ${null == webViewFragment}, ${null == webViewFragment?.webView}"
                )
            } else {
                //有url，而且不一样，需要加载
                webViewFragment?.loadUrl(it.url!!)
            }
        }
    }

    /**
     * 创建webview
     */
    private fun checkCreatePKWebView(from: String) {
        // Treated as a chat room when the template is ZensaTra or the display type is
        // PC_SKILL_TEAM_FIGHT.
        val inChat =
            ServiceLocator.getService(ITemplateManager::class.java).isZensaTra
                    || ServiceLocator.getService(ITemplateManager::class.java).roomDisplayType == RoomDisplayType.PC_SKILL_TEAM_FIGHT
        val isCompere = ServiceLocator.getService(ZensaTraCore::class.java).meIsCompere()
        // True when there is no fragment yet or the existing one is detached.
        val notCreate = webViewFragment?.isDetached ?: true

        Logger.info(
            logTag,
            "createPKWebView $from 在语音房=${inChat}, 在接待位=${isCompere}, 未创建webview=${notCreate}, 是否加载过url=${urlLoaded}"
        )
        if (inChat && isCompere && notCreate) {
            // The new fragment is placed in drbase_fl_container; commitAllowingStateLoss lets this
            // run from event callbacks even after state has been saved.
            val frag = createWebViewFragment()
            childFragmentManager.beginTransaction()
                .also {
                    if (frag.isDetached) {
                        it.attach(frag)
                    } else if (frag.isAdded) {
                        return
                    } else
                        it.add(R.id.drbase_fl_container, frag)
                }
                .commitAllowingStateLoss()
        }
    }

    private fun createWebViewFragment(): WebViewFragment {
        val bundle = Bundle()
        webViewFragment = WebViewFragment()
        // Arguments read by WebViewFragment; pull-to-refresh is disabled on the next lines.
        bundle.putBoolean("transparent", true)
        bundle.putInt("webviewFeature", 17)
        webViewFragment?.apply {
            arguments = bundle
            setIsCanRefresh(false)
        }

        webViewFragment?.setInstanceLifeCycleListener(object :
            BaseFragment.LifeCycleListener {
            override fun onAttached(frag: BaseFragment?) {
            }

            override fun onDetached(frag: BaseFragment?) {
                Logger.info(logTag, "onDetached")
            }

            // The usual point where a new fragment becomes usable: the "pk" module is added once,
            // webViewCreated is set, and then the PK URL is loaded.
            override fun onResumed(frag: BaseFragment?) {
                Logger.info(logTag, "容器 onResumed")
                val wv = webViewFragment?.webView
                if (wv != null) {
                    Logger.info(logTag, "webview 创建成功")
                    if (wv is SafeWebView) {
                        if (!webViewCreated) {
                            Logger.info(logTag, "webview addApiModule")
                            wv.addApiModule(PKModule(this@PKWebViewComponent))
                        }
                        webViewCreated = true
                    }
                } else {
                    Logger.info(logTag, "wv fragment onResumed 4")
                }
                checkCurLoadUrl("onResumed")
            }

            override fun onPaused(frag: BaseFragment?) {
            }

            // Clears all load state and the "pk" module, so the next creation starts from scratch
            // and adds the module again.
            override fun onDestroyed(frag: BaseFragment?) {
                urlLoaded = false
                Logger.info(logTag, "onDestroyed")
                webViewCreated = false
                val wv = webViewFragment?.webView

                if (wv != null) {
                    if (wv is SafeWebView) {
                        wv.removeApiModule("pk")
                        Logger.info(logTag, "wv fragment onDestroyed removeApiModule")
                    }
                }
                webViewFragment = null
            }

            override fun onSelectChanged(
                frag: BaseFragment?,
                isHidden: Boolean
            ) {
            }

            override fun onHiddenChanged(
                lifeCycleObj: BaseFragment?,
                hidden: Boolean
            ) {
            }

            override fun onStoped(frag: BaseFragment?) {
            }
        })

        webViewFragment?.setIClientProxy(object : WebClientProxy {
            override fun onPageStarted(
                webView: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
            }

            // The order matters: the click check must see urlLoaded still false before it is set,
            // and the loading cover is hidden only if it was shown.
            override fun onPageFinished(webView: WebView?, url: String?) {
                checkLoadUrlFromClick()
                pkEventReceived = false
                urlLoaded = true
                if (loadingContainer?.isVisible == true) {
                    showLoadingView(true)
                }
            }

            override fun onReceivedError(
                webView: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                urlLoaded = false
            }
        })
        return webViewFragment!!
    }

    /**
     * urlLoaded is always reset here; the field and webViewCreated are cleared only when the
     * fragment was still added.
     */
    private fun removeWebViewFragment() {
        urlLoaded = false
        webViewFragment?.run {
            if (this.isAdded) {
                Logger.info(logTag, "移除 webView")
                this@PKWebViewComponent.childFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                webViewFragment = null
                webViewCreated = false
            }
        } ?: let {
            Logger.info(logTag, "移除 webView, mWVFragment = null")
        }
    }

    /**
     * A single Runnable instance, so the delayed call can be cancelled in onDestroyView.
     */
    private val enterHomeJsRunnable = Runnable {
        excEnterHomeJs()
    }

    private fun excEnterHomeJs() {
        try {
            // Calls window.onEnterHome("") inside a script try/catch, so a missing function only
            // logs to the console.
            val js =
                String.format("javascript:try{window.onEnterHome(\"\")}catch(e){if(console)console.log(e)}")
            Logger.info(logTag, "excEnterHomeJs ${null == webViewFragment}, ${null == webViewFragment?.webView} ${js}")
            // evaluateJavascript is available from API 19; older versions run the script through a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                webViewFragment?.webView?.evaluateJavascript(js) {
                }
            } else {
                webViewFragment?.webView?.loadUrl(js)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.warn(logTag, "excEnterHomeJs error, $e")
        }
    }

    private fun isFullStatus(): Boolean {
        container?.layoutParams?.let {
            if (it.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                return true
            }
        }

        return false
    }

    /**
     * true shrinks the container to 1dp by 1dp, which keeps the web view alive but out of sight;
     * false expands it to match its parent. Default params are created if the view has none.
     */
    private fun reSizeLayout(byBackPress: Boolean) {
        Logger.info(logTag, "reSizeLayout $byBackPress ")
        container?.apply {
            val params = layoutParams ?: ViewGroup.LayoutParams(
                DensityUtils.dipToPx(1, context),
                DensityUtils.dipToPx(
                    1,
                    context
                )
            )
            if (byBackPress) {
                params?.width = DensityUtils.dipToPx(
                    1,
                    context
                )
                params?.height = DensityUtils.dipToPx(
                    1,
                    context
                )
            } else {
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            layoutParams = params
        }
    }

    /**
     * The hide flag works the same way for the loading cover, also toggling GONE and VISIBLE;
     * tapping the cover hides it, so the user can dismiss it before the page finishes.
     */
    private fun showLoadingView(hide: Boolean) {
        Logger.info(logTag, "showLoadingView $hide ")
        loadingContainer?.apply {
            val params = layoutParams ?: ViewGroup.LayoutParams(
                DensityUtils.dipToPx(1, context),
                DensityUtils.dipToPx(
                    1,
                    context
                )
            )
            if (hide) {
                params?.width = DensityUtils.dipToPx(
                    1,
                    context
                )
                params?.height = DensityUtils.dipToPx(
                    1,
                    context
                )
                visibility = View.GONE
            } else {
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                visibility = View.VISIBLE
            }
            layoutParams = params

            setOnClickListener {
                showLoadingView(true)
            }
        }
    }

    /**
     * Script bridge registered under the name returned by moduleName and removed by that name in
     * onDestroyed.
     */
    private class PKModule(private val component: PKWebViewComponent) : IApiModule {
        private val logTag = "常驻pk-m"

        override fun invoke(
            method: String?,
            data: String?,
            callback: IApiModule.ApiCallback?,
            confirmDialog: WebView?
        ): String {
            Logger.info(logTag, "invoke method: $method")
            var res: ResultData = ResultData()

            when (method) {
                "onFull" -> {
                    // The resize runs as a task rather than inline; code 0 is returned at once
                    // without waiting for it.
                    YYTaskExecutor.execute(object : Runnable {
                        override fun run() {
                            component.reSizeLayout(false)
                        }
                    })
                    res.code = 0
                }
                "onMin" -> {
                    YYTaskExecutor.execute(object : Runnable {
                        override fun run() {
                            component.reSizeLayout(true)
                        }
                    })
                    res.code = 0
                }
                else -> {
                    // Unknown methods get code -1 with a 404-style data string.
                    res.code = -1
                    res.data = "{code:404}"
                }
            }

            // The JSON result is passed to the callback wrapped in single quotes, and the same
            // unquoted JSON is also returned.
            JsonParser.toJson(res).let {
                callback?.invokeCallback("\'$it\'")
                return it
            }
        }

        override fun moduleName(): String {
            return "pk"
        }

        /**
         * Holds no resources, so there is nothing to release.
         */
        override fun release() {
        }

    }
}
