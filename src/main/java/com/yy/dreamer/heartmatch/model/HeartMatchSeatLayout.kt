package com.yy.dreamer.heartmatch.model

/**
 * 心动匹配的座位布局：匹配入座时六位嘉宾围成一圈，同队两人相对；缘分挑战起各队按排名并排。
 */
enum class HeartMatchLayoutMode {
    /** 围坐：第 r 名队伍占 slot r 与 r + 3（相对而坐）。 */
    CIRCLE,

    /** 排名：第 r 名队伍占 slot 2r - 1 与 2r（并排）。 */
    RANK,
}

/**
 * 各环节的座位布局，以及队伍排名到 UI slot（1..6）的映射。
 */
enum class HeartMatchSeatLayout(val mode: HeartMatchLayoutMode) {
    /** 环节 1（入座匹配）、5（本轮结束）及未知环节。 */
    SEAT_MATCH(HeartMatchLayoutMode.CIRCLE),

    /** 环节 2 至 4：缘分挑战、公布结果、爱的见证。 */
    TEAMS(HeartMatchLayoutMode.RANK);

    companion object {
        const val TEAM_COUNT = 3

        fun fromStage(stage: Int): HeartMatchSeatLayout = if (stage in 2..4) TEAMS else SEAT_MATCH

        fun layoutModeOf(stage: Int): HeartMatchLayoutMode = fromStage(stage).mode

        /** 队伍排名（1..3）在该模式下的 slot，按队内座位顺序；其他排名没有 slot。 */
        fun viewSlotsOf(mode: HeartMatchLayoutMode, teamRank: Int): List<Int> {
            if (teamRank !in 1..TEAM_COUNT) return emptyList()
            return when (mode) {
                HeartMatchLayoutMode.CIRCLE -> listOf(teamRank, teamRank + TEAM_COUNT)
                HeartMatchLayoutMode.RANK -> listOf(2 * teamRank - 1, 2 * teamRank)
            }
        }

        /** 服务端麦位号（嘉宾从 0 起）显示为从 1 起的号码。 */
        fun displayNoOf(seatNo: Int): Int = seatNo + 1
    }
}
