package com.solvario.giftlib.uiwrapper.bottom

/** Stand-in for the gift library's (not served) bottom-bar owner: what the send button does. */
interface BottomOperator {
    fun onSendGift()
}
