/*
 * WebViewFragment subclass that swaps in its own wording for one error state and passes all other
 * states to the base variant, dropping backgroundRes.
 */
package com.yy.dreamer.minigame.hongyun

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.webview.WebViewFragment

class HongYunWebGameFragment : WebViewFragment() {

    companion object HongYunWebGameFragmentCompanion {
        val TAG = "HongYunWebGameFragment"
            get() {
                LogInjectManager.info(
                    "Inject_HongYunWebGameFragment\$Companion",
                    "getTAG"
                )
                return field
            }
    }


    override fun showStateViewWithButton(resId: Int, tips: String?, buttonText: String?,
                                         backgroundRes: Int) {
        LogInjectManager.info(
            "Inject_HongYunWebGameFragment",
            "showStateViewWithButton",
            resId,
            tips,
            buttonText,
            backgroundRes
        )
        // Only the button text "点我刷新" (tap to refresh) triggers the swap: tips become a
        // network-error message, the button reads "重试" (retry), and a fixed background resource id
        // replaces the given one.
        if (buttonText == "点我刷新") {
            super.showStateViewWithButton(
                resId,
                "网络异常，请更换网络后重试",
                "重试",
                2131231446
            )
        } else {
            super.showStateViewWithButtonBase(resId, tips, buttonText)
        }
    }
}
