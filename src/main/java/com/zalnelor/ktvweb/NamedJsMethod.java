/*
 * A JsMethod that also reports its own method name and owning module name, both non-null.
 */
package com.zalnelor.ktvweb;

import org.jetbrains.annotations.NotNull;

public interface NamedJsMethod extends JsModule.JsMethod {

    @NotNull
    String getMethodName();

    @NotNull
    String getModuleName();

    @Override
    String invoke(String param, JsModule.JsCallback callback);
}
