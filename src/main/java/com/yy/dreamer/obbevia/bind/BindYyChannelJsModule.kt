/*
 * Exposes the JavaScript method ugcBindChannel in module ui, which lets a web page open the
 * bind-channel dialog. register and unregister add and remove the module in JavascriptRegistry.
 * When a page calls the method, invoke finds the hosting FragmentActivity from the WebView's
 * context, posts the dialog onto the view's queue and returns a result JSON at once. The dialog
 * gets the WebView and the callback, so any later answer to the page goes through them.
 */
package com.yy.dreamer.obbevia.bind

import jsapi.JsApiMethod
import activityutil.ActivityUnwrapper
import android.webkit.WebView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.common.javascript.JavascriptRegistry
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger

/**
 * 绑定房间
 */
class BindYyChannelJsModule : JsApiMethod, IApiModule.Module {


    fun register(){
        LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("register"))
        JavascriptRegistry.register(this)
    }

    fun unregister(){
        LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("unregister"))
        JavascriptRegistry.unregister(this)
    }


    companion object{
        private const val TAG = "BindYyChannel"

        /**
         * Runs later through View.post; passes the activity's support fragment manager, the
         * WebView and the callback to the dialog.
         */
        private fun showBindDialog(activity: androidx.fragment.app.FragmentActivity, view: WebView,  callback: IApiModule.ApiCallback?) {
            LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("invoke\$lambda-1\$lambda-0", activity, view, callback))
            val supportFragmentManager = activity.supportFragmentManager
            BindChannelDialogFragment.show(supportFragmentManager, view, callback)
        }
    }

    override fun getMethodName(): String {
        LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("getMethodName"))
        return "ugcBindChannel"
    }

    override fun getModuleName(): String {
        LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("getModuleName"))
        return "ui"
    }

    override fun invoke(view: WebView?, s: String?, callback: IApiModule.ApiCallback?): String {
        LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("invoke", view, s, callback))
        val resultData = ResultData()
        val activity = ActivityUnwrapper.unwrap(view?.context)
        // The error is set only when no activity is found or view is null, because post returns a
        // non-null Boolean whenever view exists.
        if (activity == null || view?.post { showBindDialog(activity, view, callback) } == null) {
            resultData.code = -1
            resultData.msg = "host view is null or not attached"
        }
        val resultJson = JsonParser.toJson(resultData)
        Logger.d(TAG, "resultJson: $resultJson")
        return resultJson
    }

    /**
     * This overload has no WebView to host a dialog, so it only logs an error and returns an empty
     * string.
     */
    override fun invoke(s: String?, callback: IApiModule.ApiCallback?): String {
        LogInjectManager.info("Inject_BindYyChannel", arrayOf<Any?>("invoke", s, callback))
        Logger.e(TAG, "It shouldn't be invoke")
        return ""
    }

}
