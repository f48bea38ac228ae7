/*
 * Hosts a web game inside a room, in a bottom panel that slides up over an overlay. getWebView
 * creates the WebView lazily, and it is added to the panel once layout is done, with the panel
 * first pushed down by its own height. onWebGameGotoEvent, delivered through the event binder set
 * in onEventBind, loads a URL only into a blank WebView and then slides the panel in. Back press,
 * an overlay tap or network loss leads to minimizing (hide the panel, keep the page) or exiting
 * (blank the page, then hide). The shared flag bottomPanelShown guards showing and hiding, and
 * decides whether back press is consumed.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.webgame

import roomdetail.RoomDetailInfoEvent2
import networkevent.NetworkChangeEvent
import confirmdialog.ConfirmDialogBase
import webgameevent.WebGameEvent
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.yy.android.sniper.api.event.EventBinder
import com.yy.core.network.NetWork
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.webview.SafeWebView
import com.yy.dreamer.webview.WebViewErrorHandler
import com.yy.dreamer.webview.WebViewHelper
import com.yy.dreamer.webview.WebViewJsBridge
import com.yy.dreamer.webview.WebViewListener
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.KtExtentionsUtil

class WebGameComponent : BaseRoomComponent() {
    /**
     * Created once in onEventBind and reused across later bind and unbind cycles.
     */
    private var eventBinder: EventBinder? = null

    /**
     * Null until getWebView runs with an activity attached, and set back to null only in onDestroy
     * after release.
     */
    private var webView: SafeWebView? = null

    /**
     * One dialog instance is shared by the overlay, back-press and network-loss paths, and each
     * path dismisses it before or after use.
     */
    @get:JvmName("dialogManager")
    private val mDialogManager by lazy { ActionSheetDialog(context) }

    private lateinit var bottomPanel: RelativeLayout

    private lateinit var overlay: View

    /**
     * Set as soon as the slide-in animation starts and cleared only when the slide-out animation
     * reaches its end, so show and hide calls during a transition return early.
     */
    private var bottomPanelShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.drbase_web_game_component_layout,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "onDestroy")
        // Detached from its parent before release so the view is torn down outside the layout.
        webView?.let { KtExtentionsUtil.detach(it) }
        webView?.release(webView?.context, false)
        webView = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug(TAG, "onDestroyView")
        // Only detached here, so the same instance can be re-added to a recreated view; disposeAll
        // drops the network subscription made in onViewCreated.
        webView?.let { KtExtentionsUtil.detach(it) }
        disposeAll()
    }

    override fun onEventBind() {
        super.onEventBind()

        // A new proxy is created only when none exists yet.
        eventBinder ?: WebGameEventProxy().let { eventBinder = it }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()

        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")
        bottomPanel = view.findViewById<RelativeLayout>(R.id.bottom_relative_layout).apply {
            // Posted so the height is measured; a panel 600px tall starts 600px lower, just off
            // its own bottom edge, and the WebView goes in at index 0 beneath the other children.
            post {
                translationY = (height.toFloat())
                getWebView()?.let {
                    addView(it, 0, FrameLayout.LayoutParams(-1, -1))
                } ?: Logger.warn(TAG, "WebView is null, skipping addView")
            }
        }
        overlay = view.findViewById<View>(R.id.overlay_view).also {
            it.setOnClickListener {
                showSmallModeDialog()
            }
        }

        registerConnectivityChange()
    }

    private fun getMDialogManager(): ActionSheetDialog {
        return mDialogManager
    }

    /**
     * Returns the cached view, or tries to create one; it returns null when no activity is
     * attached, and callers skip their work via the safe call.
     */
    private fun getWebView(): WebView? {
        if (this.webView == null) {
            val act = activity
            if (act != null) {
                this.webView = createWebView(act)
            } else {
                Logger.warn(
                    TAG, "get(): activity is null, cannot create WebView."
                )
            }
            return this.webView
        } else {
            return this.webView
        }
    }

    private fun createWebView(context: Activity): SafeWebView {
        val webView = SafeWebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // for YY
        webView.getSettings().userAgentString = webView.getSettings().userAgentString + ";YY_YO_And_JS/AndroidJSInterfaceV2"
        // Pages are always fetched fresh and are never served from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        // init the WebViewHelper
        val webViewHelper = WebViewHelper(webView, context, null, Gravity.CENTER)
        // SafeWebView listener
        val callback = object : WebViewListener {
            override fun hideWebView() {

            }

            override fun disableBack(): Boolean? {
                return false
            }

            override fun delegateRefreshEable(b: Boolean?) {

            }
        }
        webView.setup(
            context,
            null,
            callback,
            "",
            webViewHelper,
            WebViewJsBridge(),
            WebViewErrorHandler()
        )

        return webView
    }

    private fun hideBottomPanel() {
        if (!bottomPanelShown) {
            return
        }

        overlay.visibility = View.INVISIBLE

        // Slides from 0 down to the panel height; the overlay is hidden at once, but the flag
        // clears only at the final frame.
        ObjectAnimator.ofFloat(
            bottomPanel,
            "translationY",
            *floatArrayOf(0f, (bottomPanel.height.toFloat()))
        ).apply {
            duration = 300L
            interpolator = AccelerateInterpolator()

            start()

            addUpdateListener {
                if (it.animatedFraction >= 1f) {
                    bottomPanelShown = false
                }
            }
        }
    }

    private fun registerConnectivityChange() {
        // Tied to the component's disposables, so it lives until disposeAll in onDestroyView.
        addDisposable(EventCenter.instance().on(NetworkChangeEvent::class.java).subscribe(
            {
                Logger.debug(TAG, "registerConnectivityChange=$it")
                if (it.networkState() == NetWork.Unavailable) {
                    // 断网退出游戏
                    if (bottomPanelShown) {
                        ToastUtil.show(R.string.no_net_geek)

                        // The page is blanked so that the next goto event passes the blank-URL
                        // check and loads again.
                        getWebView()?.loadUrl("about:blank")
                        hideBottomPanel()

                        getMDialogManager().dismissDialog()

                    }
                }
            }, RxUtils.errorConsumer(TAG)
        ))
    }


    private fun showBottomPanel() {
        if (bottomPanelShown) {
            return
        }

        bottomPanel.visibility = View.VISIBLE
        overlay.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(
            bottomPanel,
            "translationY",
            *floatArrayOf((bottomPanel.height.toFloat()), 0f)
        ).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()

            start()

            // The flag is set right after start, not when the animation ends, so a second show
            // during the slide-in is ignored.
            bottomPanelShown = true
        }

    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {

    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    fun onWebGameGotoEvent(args: WebGameEvent) {
        Logger.debug(TAG, "onWebGameGotoEventArgs")
        // Without a network nothing is loaded and the panel stays hidden.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtil.show(R.string.no_net_geek)
            return
        }

        if (args.url.isNotEmpty()) {
            // An existing page is left running; a repeat event with any URL only reopens the
            // panel, which resumes a minimized game.
            if (getWebView()?.url == ("about:blank") || (getWebView()?.url).isNullOrEmpty()) {
                getWebView()?.loadUrl(args.url)
            }

            showBottomPanel()
        }
    }

    /**
     * While the game is shown, back is consumed and opens the minimize-or-exit dialog instead.
     */
    override fun onBackPressed(): Boolean {
        if (bottomPanelShown) {
            showSmallModeDialog()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Dismissing first avoids stacking a second dialog when the overlay or back is triggered
     * repeatedly.
     */
    private fun showSmallModeDialog() {
        getMDialogManager().dismissDialog()
        getMDialogManager().showOkCancelDialog(
            "确认退出游戏吗",
            "仅支持在房间内游戏最小化",
            "最小化",
            "退出游戏",
            true,
            object : ConfirmDialogBase.ConfirmDialogCallback {
                // The cancel button exits the game: it blanks the page so the next event reloads,
                // then hides the panel.
                override fun onCancel() {
                    getWebView()?.loadUrl("about:blank")
                    hideBottomPanel()
                    getMDialogManager().dismissDialog()
                }

                // The ok button minimizes the game: it hides the panel but keeps the page loaded.
                override fun onOk() {
                    hideBottomPanel()
                    getMDialogManager().dismissDialog()
                }
            })
    }

    companion object {
        /**
         * Built from the companion object's hash, so every instance shares the same tag.
         */
        private val TAG = "[WebGameComponent(" + hashCode() + ")]"

    }
}
