package com.yy.dreamer.usercard.entity

/** Stand-in for the host user card's bottom-entry kinds. */
enum class UserCardBottomExtInfoType {
    FOCUS, CUSTOM
}
