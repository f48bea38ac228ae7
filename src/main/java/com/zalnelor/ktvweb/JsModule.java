package com.zalnelor.ktvweb;

/**
 * A named group of methods reachable from JS. invoke dispatches by method name, and release frees
 * whatever the module holds.
 */
public interface JsModule {

    interface JsCallback {

        /**
         * 结果回调
         * @param result 回调结果
         */
        void invokeCallback(String result);
    }

    /**
     * 调用 Js 方法
     */
    interface JsMethod {

        /**
         * 调用方式
         * @param param 参数
         * @param callback 回调
         * @return 结果值
         */
        String invoke(String param, JsCallback callback);
    }

    /**
     * 释放资源
     */
    void release();

    /**
     * 调用方法
     * @param methodName 方法名
     * @param param 参数
     * @param callback 回调
     * @return 结果值
     */
    String invoke(String methodName, String param, JsCallback callback);

    /**
     * 名字
     * @return 名字
     */
    String moduleName();
}
