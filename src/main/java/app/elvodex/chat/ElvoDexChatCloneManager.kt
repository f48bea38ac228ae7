/*
 * Holds one process-wide BaseChatAdapter reference so other code can read its message list.
 * setAdapter stores it, and getAdapterMessageList returns the adapter's datas. clear empties datas
 * before dropping the reference.
 */
package app.elvodex.chat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.lanririo.core.base.BaseChatAdapter

/**
 * @ Description 电脑房评论区副适配器管理器
 */
object ElvoDexChatCloneManager {

    /** 评论列表适配器 */
    private var mAdapter: BaseChatAdapter? = null

    fun setAdapter(adapter: BaseChatAdapter?) {
        LogInjectManager.info("Inject_ElvoDexChatCloneManager", arrayOf("setAdapter", adapter))
        mAdapter = adapter
    }

    fun getAdapterMessageList(): List<Any> {
        LogInjectManager.info("Inject_ElvoDexChatCloneManager", arrayOf("getAdapterMessageList"))
        return if (mAdapter != null) {
            mAdapter!!.datas
        } else {
            // With no adapter set, a new empty list is returned on each call, so callers never
            // receive null.
            arrayListOf()
        }
    }

    fun clear() {
        LogInjectManager.info("Inject_ElvoDexChatCloneManager", arrayOf("clear"))
        mAdapter?.datas?.clear()
        mAdapter = null
    }
}
