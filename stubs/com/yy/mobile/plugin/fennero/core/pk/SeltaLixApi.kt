package com.yy.mobile.plugin.fennero.core.pk

import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's room PK API (looked up through Darts): whether the PK panel shows and
 * each player's PK score, as the PK service hands them over.
 */
class SeltaLixApi {
    @Volatile
    var seltaLixComponentShowState: Boolean = false

    val pkScoreWithUser: MutableMap<Long, Long> = ConcurrentHashMap()
}
