/*
 * Opens a team-up web page for the currently selected skill gift in a centered room window. It
 * reads the selection and gift list from QuadeLioManager and returns early unless the selected
 * data is a DaShenSkillInfo. It then picks the test or product domain by environment and fills the
 * URL's five %d slots in order: skill id, gift count, coupon flag, source, and the uid of the
 * first gift-list item.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio

import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.solvario.gifttab.teamtab.DaShenSkillInfo
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.mobile.dreamer.baseapi.common.ServiceLocator
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardItem
import com.yy.mobile.util.log.Logger
import com.garvato.core.EnvUriSetting

object SendGiftUtils {

    private const val TAG = "SendGiftUtils"

    /**
     * 选中大神技能时打开组队页面
     */
    fun clickDaShenGift(
        showCoupons: Boolean = false,
        from: Int = 6
    ) {
        Logger.debug(TAG, "clickDaShenGift showCoupons: $showCoupons")
        val giftList = QuadeLioManager.getGiftList()
        val tabData = QuadeLioManager.getSelectedGift()?.data
        // Any other data type, including no selection, returns after logging and opens nothing.
        if (tabData !is DaShenSkillInfo) {
            Logger.debug(TAG, "is not DaShenSkillInfo, return")
            return
        }

        val teamUrl = buildString {
            append("https://")
            // Every environment other than Product uses the test domain.
            if (EnvUriSetting.getUriSetting() != EnvUriSetting.Product) {
                append(ServiceLocator.getDomainConfig().hdYoTestDomain())
            } else {
                append(ServiceLocator.getDomainConfig().hdYoDomain())
            }
            append("/yo_masterful_skills/mobile/html/roomentry.html")
            append("?skillId=%d")
            append("&num=%d")
            append("&showCoupons=%d")
            append("&from=%d")
            append("&isEntryPoint=1")
            append("#team-up/")
            // The fragment ends with the fifth placeholder, which takes the first gift-list item's
            // uid, or 0 when the list is empty.
            append("%d")//muid
        }.format(
            tabData.skillId ?: 0L,
            QuadeLioManager.getGiftNum(),
            if (showCoupons) 1 else 0,
            from,
            (giftList.firstOrNull() as MicRewardItem?)?.uid ?: 0L
        )
        Logger.debug(TAG, "click sendGift teamUrl: $teamUrl")
        RoomWindowUtils.openWindow(teamUrl, WinType.Center.type)
    }
}
