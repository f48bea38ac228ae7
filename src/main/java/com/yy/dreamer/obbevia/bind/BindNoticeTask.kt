/*
 * Runnable that shows the bind notice dialog for one message through the given fragment manager,
 * so a caller can post it with a delay or cancel it.
 */
package com.yy.dreamer.obbevia.bind

import androidx.fragment.app.FragmentManager
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.ui.components.bindugc.data.BindChannelChangeMsg

class BindNoticeTask(private val bindInfo:BindChannelChangeMsg,private val fragmentManager: FragmentManager) :Runnable{
    override fun run() {
        LogInjectManager.info("Inject_ShowBindTask", arrayOf<Any?>("run"))
        BindNoticeDialogFragment.show(bindInfo,  fragmentManager)
    }
}
