package com.yy.dreamer.zensatra.userstate

/**
 * The state of the seat operation button (UserStateListener): the mic switch while seated,
 * waiting for a seat, or up to a seat.
 */
enum class UserStateNew {
    MIC_STATUS,
    IN_WAIT_LIST,
    UP_TO_SEAT
}
