/*
 * Hosts the public chat container: creating its view records a chat-loaded sampling event and
 * inflates the chat layout, and the chat area's height is set again once the view exists and on
 * every reload. The height depends on whether MiniGameRoomExtraComponent is among the container's
 * componentClasses, so resetChatViewHeight has to run after the view is created and again after
 * the base reload.
 */
package com.yy.dreamer.plugin.baseroom.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.AbsGameComponentContainer
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomPublicChatLoadedSampling
import com.yy.mobile.util.log.Logger

class SyroVioContainerComponent :AbsGameComponentContainer(){

    companion object{
        private const val TAG = "SyroVioContainerComponent"
    }

    /**
     * True only when componentClasses contains MiniGameRoomExtraComponent itself; find compares
     * classes by equality, so subclasses do not count.
     */
    private fun isSimpleChatView():Boolean {
        LogInjectManager.info("Inject_SyroVioContainerComponent", arrayOf<Any?>("isSimpleChatView"))
        val hasMiniExtra = componentClasses.find { it == MiniGameRoomExtraComponent::class.java }
        Logger.debug(TAG, "isSimpleChatView hasMiniExtra:${hasMiniExtra}")
        return hasMiniExtra != null
    }

    // Mini game rooms use a fixed chat height, other rooms let the chat fill its parent
    private fun resetChatViewHeight() {
        LogInjectManager.info("Inject_SyroVioContainerComponent", arrayOf<Any?>("resetChatViewHeight"))
        val simpleChatView = isSimpleChatView()
        // Either branch yields the layout params of dmv_chat_extra_container; a null view or a
        // missing id returns early and leaves the height unchanged.
        val chatView = if (simpleChatView) {
            view?.findViewById<View>(R.id.dmv_chat_extra_container)?.layoutParams?:return
        } else {
            view?.findViewById<View>(R.id.dmv_chat_extra_container)?.layoutParams?:return
        }
        val h = if (simpleChatView) {
            // getDimension gives pixels as a float and toInt truncates, so for example 180.75
            // becomes 180.
            resources.getDimension(R.dimen.drbase_mini_game_chat_view_height).toInt()
        } else {
             ViewGroup.LayoutParams.MATCH_PARENT
        }
        chatView.height = h
    }
    override fun reload() {
        LogInjectManager.info("Inject_SyroVioContainerComponent", arrayOf<Any?>("reload"))
        // The base reload runs first, so the height is computed from the component list as it
        // stands afterwards.
        super.reload()
        resetChatViewHeight()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_SyroVioContainerComponent",
                arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        Logger.debug(TAG, "onCreateView")
        //这里开始主要功能：聊天Loaded 计时
        StatisticMonitorService.get(RoomPublicChatLoadedSampling::class.java).addEvent("event1")
        return inflater.inflate(R.layout.drbase_fragment_pc_chat_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_SyroVioContainerComponent",
                arrayOf<Any?>("onViewCreated", view, savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        resetChatViewHeight()
    }
}
