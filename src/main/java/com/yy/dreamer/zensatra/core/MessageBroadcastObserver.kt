/*
 * Shows user-tip broadcasts as toasts: onNext passes the raw payload to onUserTipsBroadCast, which
 * parses it as JSON into a MessageBroadCastEntity and checks the template flags. It queues
 * showBroadcastMessage on YYTaskExecutor only when a flag is set and msg is non-empty. Any
 * exception from parsing or lookup is caught and logged there.
 */
package com.yy.dreamer.zensatra.core

import servicelocator.ServiceLocator
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.dreamer.zensatra.core.entity.MessageBroadCastEntity
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.peiwan.baseui.widget.toast.ToastUtil

private const val TAG = "ZensaTraCoreImpl"

class MessageBroadcastObserver : BroadcastCallback<String>() {

    private fun showBroadcastMessage(entity: MessageBroadCastEntity) {
        ToastUtil.show(entity.msg ?: "")
    }

    private fun onUserTipsBroadCast(s: String?) {
        try {
            val entity = JsonParser.fromJson(s, MessageBroadCastEntity::class.java)
            // One true flag is enough, and because || short-circuits, later lookups run only when
            // the earlier flags are false.
            val needHandle = (ServiceLocator.get(ITemplateManager::class.java).isZensaTra ||
                    ServiceLocator.get(ITemplateManager::class.java).isMiniGameRoom ||
                    ServiceLocator.get(ITemplateManager::class.java).isKtvRoom)
            Logger.info(TAG, "userTipsBroadCast arrival: $s ， need handle:$needHandle")
            if (needHandle && !entity.msg.isNullOrEmpty()) {
                YYTaskExecutor.execute {
                    showBroadcastMessage(entity)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "messageBroadCast error!!!", e)
        }
    }

    override fun onNext(p0: String?) {
        onUserTipsBroadCast(p0)
    }

}
