/*
 * Shows a role badge on a user card. initView registers this decoration as a listener on the
 * card's UserModel and keeps the skill icon view. Each onUserChanged then looks up the user's
 * manager type by uid and either picks a badge image or hides the icon.
 */
package com.yy.dreamer.zensatra.manager.user

import android.view.View
import android.widget.ImageView
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.dreamer.usercard.usercard.AldaVexApi
import com.yy.dreamer.usercard.usercard.UserCardContainer
import com.yy.dreamer.usercard.usercard.UserCardDecoration
import com.yy.dreamer.usercard.usercard.UserModel

class SkillDecoration : UserCardDecoration, AldaVexApi {

    /**
     * Stays null until initView runs, so an onUserChanged call before that does the lookup but
     * changes no view.
     */
    private var skillIcon: ImageView? = null

    override fun initView(
        view: View,
        outerContainer: UserCardContainer,
        userModel: UserModel
    ) {
        userModel.addUserListener(this)
        skillIcon = view.findViewById(R.id.user_icon_container_skill)
    }

    override fun onDestory() {
    }

    override fun onUserChanged(user: ZyUserInfo) {
        val role = ZensaTraManagerCore.getUserManagerType(user.uid)
        // Zero or negative hides the icon. A value of 1 uses the main drawable, and any other
        // positive value, such as 2, uses the minor one.
        if (role > 0) {
            skillIcon?.setImageResource(if (role == 1) R.drawable.skill_main_icon else R.drawable.skill_minor_icon)
            skillIcon?.setVisibility(View.VISIBLE)
        } else {
            skillIcon?.setVisibility(View.GONE)
        }
    }
}
