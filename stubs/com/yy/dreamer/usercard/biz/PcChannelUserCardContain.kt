package com.yy.dreamer.usercard.biz

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cardstyle.UserCardStyle
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.usercard.ChannelUserCardContain
import com.yy.dreamer.usercard.bottomitem.UserCardBottomItemFocus
import com.yy.dreamer.usercard.entity.UserCardBottomItem
import com.yy.dreamer.usercard.entity.UserCardItem
import com.yy.dreamer.usercard.usercard.UserCardContainer
import com.yy.dreamer.usercard.usercard.UserModel
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.ElvoDexProvider
import usercard.UserCardType

/**
 * Stand-in for the host's room user-card content: the card view for uid with the user's info, its
 * bottom bar (follow, on other users' cards) and, when the viewer outranks the user
 * (hasHigherRoleLevel), a "管理" entry that opens the manager actions (showManagerDialog).
 */
open class PcChannelUserCardContain(
    val uid: Long,
    val showMenu: Boolean,
    val isPreview: Boolean,
    private val castToClass: ElvoDexProvider?
) : ChannelUserCardContain() {

    var userCardStyle: UserCardStyle = UserCardStyle.Normal
    var userCardView: UserCardContainer? = null
    var currentZyUserInfo: ZyUserInfo? = null
        private set

    private val userModel = UserModel()

    override fun createView(context: Context, info: ZyUserInfo): View {
        val view = UserCardContainer(context, userModel)
        userCardView = view
        currentZyUserInfo = info
        onInitViews(view)
        userModel.setUser(info)
        refreshBottomItems()
        if (!isPreview && hasHigherRoleLevel()) {
            view.addView(TextView(context).apply {
                text = MANAGE
                setOnClickListener { showManagerDialog() }
            })
        }
        return view
    }

    open fun getFirstBottomItems(): List<UserCardItem>? =
        if (uid == LoginUserHolder.getUid()) emptyList() else listOf(UserCardBottomItemFocus(uid))

    fun refreshBottomItems() {
        val mode = if (uid == LoginUserHolder.getUid()) UserCardType.Mode.SELF else UserCardType.Mode.OTHER
        val items = getFirstBottomItems() ?: emptyList()
        items.filterIsInstance<UserCardBottomItem>().forEach { it.cardMode = mode }
        userCardView?.setBottomItems(items)
    }

    /** Whether the viewer may manage this user. */
    open fun hasHigherRoleLevel(): Boolean = false

    /** Shows the manager actions for this user. */
    open fun showManagerDialog() {
    }

    fun activity(): FragmentActivity? = castToClass?.getHostActivity()

    fun context(): Context? = activity()

    fun dismiss() {
        castToClass?.dismissCard()
    }

    fun obtainDialogManager(): CardDialogManager? = activity()?.let { CardDialogManager(it) }

    override fun onDestroy() {
        userCardView?.destroy()
    }

    companion object {
        const val MANAGE = "管理"
    }
}
