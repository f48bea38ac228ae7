package com.yy.dreamer.usercard.biz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.usercard.ChannelUserCardContain
import com.yy.mobile.plugin.fennero.core.api.ElvoDexProvider

/**
 * Stand-in for the host's room user-card dialog: the host opens the card class that the room
 * registered for a user (userId, userInfo), and the card shows the content that
 * createUserCardContain gives.
 */
open class ElvoDexChannelUserCard : DialogFragment(), ElvoDexProvider {
    var userId: Long = 0L
    var isOwnerCard: Boolean = false
    var userInfo: ZyUserInfo? = null

    private var contain: ChannelUserCardContain? = null

    open fun createUserCardContain(): ChannelUserCardContain = PcChannelUserCardContain(userId, isOwnerCard, false, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contain = createUserCardContain()
        this.contain = contain
        return contain.createView(requireContext(), userInfo ?: ZyUserInfo(userId))
    }

    override fun onDestroyView() {
        contain?.onDestroy()
        super.onDestroyView()
    }

    override fun getHostActivity(): FragmentActivity? = activity

    override fun dismissCard() {
        dismissAllowingStateLoss()
    }
}
