package teamfightevent

import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaContributorRankInfo
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaContributorTeamInfo

/** Stand-in for the host PK module's event: the team-fight round's state changed (read it from PkManager). */
class MidaTiaPkRoomUpdateArgs

/** Stand-in for the host PK module's event: the teams' contributor lists changed. */
class MidaTiaPkContributorRankListChangeArgsV2(
    val leftInfo: MidaTiaContributorTeamInfo?,
    val rightInfo: MidaTiaContributorTeamInfo?
)

/** Stand-in for the host PK module's event: the round's remaining seconds (each second while playing). */
class MidaTiaPkRoomCountDownChangedEventArgs(val value: Long)

/**
 * Stand-in for the host PK module's event: the round's result for the room (0 lost, else won) with
 * the winning side's contributors.
 */
class MidaTiaPkRoomWinningInfoEventArgsV2(
    val result: Int,
    val contributorRanks: List<MidaTiaContributorRankInfo>?,
    val nickExt: String? = null
)
