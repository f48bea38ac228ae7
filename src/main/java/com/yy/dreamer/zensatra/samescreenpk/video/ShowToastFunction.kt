/*
 * Stateless function object that logs each toast message and hands it to ToastUtil.show, passing a
 * null message on unchanged.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.peiwan.baseui.widget.toast.ToastUtil

internal object ShowToastFunction : (CharSequence?) -> Unit {
    override fun invoke(msg: CharSequence?) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent\$onViewCreated\$2", arrayOf("invoke", msg))
        ToastUtil.show(msg)
    }
}
