package com.yy.dreamer.usercard.usercard

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.usercard.entity.UserCardBottomItem
import com.yy.dreamer.usercard.entity.UserCardItem
import com.yy.dreamer.usercard.mgitem.ChannelMicQueueManager

/**
 * Stand-in for the host user card's view: the user's nick, the badge slot that a plug-in's
 * decoration fills (user_icon_container_skill), the bottom bar and, once the manager items are
 * set, one row per manager action (tapping it runs the action).
 */
class UserCardContainer(context: Context, val userModel: UserModel) : LinearLayout(context), AldaVexApi {

    /** The card's bottom-bar items as last set. */
    inner class BottomItemDataCore {
        internal var items: List<UserCardItem> = emptyList()
        fun getBottomItems(): List<UserCardItem> = items
    }

    @JvmField
    val mMgBottomItemDataCore = BottomItemDataCore()

    private val decorations = mutableListOf<UserCardDecoration>()
    private val nick = TextView(context)
    private val bottomBar = LinearLayout(context)
    private val managerList = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(ImageView(context).apply { id = R.id.user_icon_container_skill; visibility = View.GONE })
        addView(nick)
        addView(bottomBar)
        addView(managerList)
        userModel.addUserListener(this)
    }

    override fun onUserChanged(user: com.yy.core.user.bean.ZyUserInfo) {
        nick.text = user.nick
    }

    fun addItemDecoration(decoration: UserCardDecoration) {
        decorations.add(decoration)
        decoration.initView(this, this, userModel)
    }

    fun setBottomItems(bottomItems: List<UserCardItem>, managerItems: List<UserCardItem> = emptyList()) {
        mMgBottomItemDataCore.items = bottomItems
        bottomBar.removeAllViews()
        bottomItems.filterIsInstance<UserCardBottomItem>().forEach { item ->
            bottomBar.addView(item.getView(context).apply { setOnClickListener { item.clickListener.onClick() } })
        }
        managerList.removeAllViews()
        managerItems.filterIsInstance<ChannelMicQueueManager>().forEach { item ->
            val action = item.buildItem()
            managerList.addView(TextView(context).apply {
                text = action.title
                setOnClickListener { action.completeCallback?.invoke() }
            })
        }
    }

    fun destroy() {
        decorations.forEach { it.onDestory() }
        decorations.clear()
    }
}
