package jsapi;

import com.yy.common.javascript.apiModule.IApiModule;

/** Stand-in for the host web bridge's method contract: a named method of a named JS module. */
public interface JsApiMethod {
    String getMethodName();

    String getModuleName();

    String invoke(String param, IApiModule.ApiCallback callback);
}
