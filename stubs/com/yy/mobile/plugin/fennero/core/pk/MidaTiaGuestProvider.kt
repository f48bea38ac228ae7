package com.yy.mobile.plugin.fennero.core.pk

import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaGuestInfo

/** Stand-in for the host PK module's team-fight guest look-up (Darts; PkManager answers it). */
interface MidaTiaGuestProvider {
    /** The team (1 or 2) of a seated guest, else 0. */
    fun getGuestTeam(uid: Long): Int

    fun getGuestInfo(): Array<MidaTiaGuestInfo>?
}

/** Stand-in for the host PK module's quick-gift settings (Darts; PkManager answers it). */
interface PkApi {
    /** The room's one-tap gift mode: 1 the whole team, 2 one random guest, 0 off. */
    fun getQuickGiftMode(): Int

    fun getGuestTeam(uid: Long): Int
}
