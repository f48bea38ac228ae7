package com.yy.dreamer.zensatra.manager.user

import androidx.fragment.app.FragmentActivity
import com.yy.mobile.plugin.fennero.core.api.IChannelUserCardApi
import com.yy.mobile.plugin.fennero.core.api.OnlineTop3Event
import com.yy.mobile.ylink.bridge.CoreApiManager

/**
 * The skill room's user card for the host's online top-3 ("KEY_SKILL"): the room's registered card
 * (ZensaTraUserCard) of the tapped user.
 */
class SkillUserCardProvider : OnlineTop3Event.UserCardProvider {
    override fun showUserCard(activity: FragmentActivity, uid: Long) {
        CoreApiManager.getInstance().getApi(IChannelUserCardApi::class.java)
            .show(activity, activity.supportFragmentManager, uid, false, null, null)
    }
}
