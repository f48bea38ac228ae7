/*
 * Predicates that gate anchor render updates and video container clearing.
 */
package com.yy.dreamer.weldazo

import com.yy.dreamer.zensatra.live.LinkStatus

fun shouldApplyAnchorRenderState(uid: Long, targetUid: Long): Boolean {
    // A uid of 0 or below never matches, even when the target is also 0.
    return uid > 0L && uid == targetUid
}

fun shouldClearVideoContainerForState(state: LinkStatus): Boolean {
    return state is LinkStatus.Idle || state is LinkStatus.Busy
}
