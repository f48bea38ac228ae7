/*
 * Adds a "team up" button to the user card that checks login, looks up the card owner's skill
 * list, and opens a centered room window on the team entry page only if that list is non-empty.
 * getView inflates the shared bottom-item layout and restyles it when the card is in SELF mode.
 * getView also reports an exposure event, while the click path reports a separate click event
 * before the request. The request runs on the io scheduler, and its result is handled on the main
 * thread.
 */
package com.yy.dreamer.zensatra.manager.user

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.yy.common.http.HttpManager
import com.yy.core.auth.LoginChecker
import com.yy.core.entity.GodSkillApi
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.usercard.bottomitem.BottomItemUtils
import com.yy.dreamer.usercard.entity.BottomItemClickListener
import com.yy.dreamer.usercard.entity.UserCardBottomExtInfoType
import com.yy.dreamer.usercard.entity.UserCardBottomItem
import com.yy.mobile.dreamer.baseapi.common.ServiceLocator
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.repository.HomeHostProvider
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DensityUtils
import com.garvato.core.EnvUriSetting

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import usercard.UserCardType

/**
 * uid is passed to the superclass and used both as the skill-list query key and as the uid query
 * parameter of the team page.
 */
class UserCardBottomItemTeam(uid: Long) : UserCardBottomItem(uid) {
    private val TAG = "UserCardBottomItemTeam"

    init {
        // The divider is switched off for this item from construction on.
        isDividerVisible = false
    }

    override val clickListener: BottomItemClickListener
        get() = object : BottomItemClickListener {
            override fun onClick() {
                LoginChecker.checkLogin { getAndClickTeam() }
            }
        }

    override val itemType: Int
        get() = UserCardBottomExtInfoType.CUSTOM.ordinal

    override fun getView(context: Context): View {
        // The view is inflated with a null parent and not attached, so the caller is responsible
        // for adding it to a container.
        val view = LayoutInflater.from(context).inflate(R.layout.drbase_usercard_item_bottom, null, false)
        val ivTeam = view.findViewById<ImageView>(R.id.iv_bt_item)
        val tvTeam = view.findViewById<TextView>(R.id.tv_bt_item_name)
        ivTeam?.setImageResource(R.drawable.drbase_icon_usercard_team)
        tvTeam?.text = "组队"
        //自己的卡片bottom项重写样式
        if (isFromCardType() == UserCardType.Mode.SELF) {
            // In SELF mode the icon is hidden and the label becomes centered 12sp text,
            // wrap-content wide and 32dp high, on the background from BottomItemUtils.
            view.background =BottomItemUtils.createBackground()
            ivTeam?.visibility = View.GONE
            tvTeam?.setTextColor(ContextCompat.getColor(context, R.color.color_33FF6982))
            BottomItemUtils.setTextParams(tvTeam, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(32).toInt())
            tvTeam?.gravity = Gravity.CENTER
            tvTeam?.textSize = 12f
        }
        // This exposure event is sent on every getView call, with cntn_type "2" for SELF mode and
        // "1" for any other mode.
        ChannelStatsUtil.reportEvent(
            params = mapOf("cntn_type" to if (isFromCardType() == UserCardType.Mode.SELF) "2" else "1"),
            eventid = "60136195"
        )
        return view
    }

    private fun getAndClickTeam() {
        Logger.i(TAG, "getAndClickTeam")
        // The click event is sent before the request, so it is counted even when the request later
        // fails.
        ChannelStatsUtil.reportEvent(
            params = mapOf("cntn_type" to if (isFromCardType() == UserCardType.Mode.SELF) "2" else "1"),
            eventid = "60136194"
        )
        // The API is bound to the host from HomeHostProvider. The result is observed on the main
        // thread because both the toast and openWindow touch UI.
        HttpManager.getInstance().create(HomeHostProvider.get().host, GodSkillApi::class.java)
            .getSkillList(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp ->
                Logger.i(TAG, "getAndClickTeam success: $rsp")
                // A null response, null data or an empty list all take the toast branch. Only a
                // list with at least one entry opens the page.
                if (!CollectionUtils.isEmpty(rsp?.data)) {
                    val teamUrl =
                        "https://" + (if (EnvUriSetting.getUriSetting() == EnvUriSetting.Product) ServiceLocator.getInstance()
                            .hdYoDomain() else ServiceLocator.getInstance()
                            .hdYoTestDomain()) + "/yo_masterful_skills/mobile/html/teamentry.html?uid=$uid"
                    Logger.i(TAG, "click teamUrl: $teamUrl")
                    RoomWindowUtils.openWindow(teamUrl, WinType.Center.type)
                } else {
                    ToastUtil.showToast("对方已关闭所有大神技能，请重试")
                }
            }) { e ->
                Logger.i(TAG, "getAndClickTeam error: $e")
                // A failed request shows the same toast as an empty skill list.
                ToastUtil.showToast("对方已关闭所有大神技能，请重试")
            }
    }
}
