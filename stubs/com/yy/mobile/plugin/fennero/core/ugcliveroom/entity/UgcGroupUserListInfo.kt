package com.yy.mobile.plugin.fennero.core.ugcliveroom.entity

/** Stand-in for the host's UGC group-chat user list, in the order the room server sent it. */
class UgcGroupUserListInfo(val users: MutableList<UgcGroupUser>) {
    override fun toString(): String = "UgcGroupUserListInfo(users=$users)"
}
