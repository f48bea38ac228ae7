/*
 * Answers the web page's "hasCompereGreetTool" call in module "data" synchronously. It asks
 * CompereGreetViewModel whether the greet tool is permitted and returns that answer as a JSON
 * ResultData string. The callback argument is logged but never invoked, so the page gets the
 * answer only as the return value.
 */
package app.jsbridge

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.common.javascript.ResultData
import jsapi.JsApiMethod as ApiMethod
import com.yy.common.javascript.apiModule.IApiModule.ApiCallback
import com.yy.dreamer.zensatra.floatbutton.CompereGreetViewModel
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.LogUtil

class HasCompereGreetToolMethod : ApiMethod {
    override fun getMethodName(): String {
        LogInjectManager.info("Inject_HasCompereGreetToolMethod", arrayOf("getMethodName"))
        return "hasCompereGreetTool"
    }

    override fun getModuleName(): String {
        LogInjectManager.info("Inject_HasCompereGreetToolMethod", arrayOf("getModuleName"))
        return "data"
    }

    override fun invoke(params: String?, apiCallback: ApiCallback?): String {
        LogInjectManager.info("Inject_HasCompereGreetToolMethod", arrayOf("invoke", params, apiCallback))
        val result = CompereGreetViewModel.isCompereGreetPermitted()
        LogUtil.info("HasCompereGreetToolMethod", "invoke hasCompereGreetTool = $result, param = $params")
        val resultData = ResultData().apply {
            // Code 0 with an empty message means permitted, and -1 carries the fixed no-permission
            // message, so a page should branch on code, not msg.
            code = if (result) 0 else -1
            msg = if (result) "" else "当前用户无权限"
        }
        return JsonParser.toJson(resultData)
    }

    companion object HasCompereGreetToolMethodCompanion
}
