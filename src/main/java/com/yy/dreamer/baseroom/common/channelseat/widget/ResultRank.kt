package com.yy.dreamer.baseroom.common.channelseat.widget

/** One contributor shown in the team-fight result: the amount given, avatar, nick and uid. */
data class ResultRank(val amount: Long, val avatar: String, val nick: String, val uid: String)
