package com.yy.dreamer.zensatra.userstate

/**
 * The signed-in user's place in the skill room, as UserStateWatcher works it out: signed out,
 * seated, a manager, waiting for a seat, or free to go up.
 */
enum class UserState {
    NO_LOGIN,
    IN_SEAT,
    IS_MANAGER,
    IN_WAIT_LIST,
    DEF_UP_TO_SEAT
}
