package com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.liveinfo

import tv.athena.live.streamaudience.model.LiveInfo

/** Stand-in for the host media SDK's audience side: the live streams of the channel being watched. */
class AudienceLiveInfo private constructor() {
    @Volatile
    var liveInfos: List<LiveInfo> = emptyList()

    companion object {
        private val INSTANCE = AudienceLiveInfo()

        @JvmStatic
        fun getInstance(): AudienceLiveInfo = INSTANCE
    }
}
