package com.solvario.gifttab.teamtab

/** Stand-in for the gift library's (not served) team-tab skill: its id and the user's coupons for it. */
class DaShenSkillInfo(val skillId: Long? = null, val couponInfo: CouponInfo? = null) {
    class CouponInfo(val couponCount: Long)
}

/** Stand-in for the gift library's event that the team tab's send button changed. */
class GiftTeamTabEvent
