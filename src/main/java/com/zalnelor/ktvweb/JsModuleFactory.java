/*
 * Builds the JS modules for an activity; the activity may be null, but the returned list may not.
 */
package com.zalnelor.ktvweb;

import android.app.Activity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsModuleFactory {

    @NotNull
    List<JsModule> createJsModules(@Nullable Activity activity);
}
