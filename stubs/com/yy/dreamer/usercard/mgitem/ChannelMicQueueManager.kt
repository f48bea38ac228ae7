package com.yy.dreamer.usercard.mgitem

import com.yy.dreamer.usercard.entity.UserCardItem
import com.yy.peiwan.baseui.widget.dialog.DialogAction

/**
 * Stand-in for the host user card's manager-action base: the card lists each item's action under
 * "管理" and runs it when tapped.
 */
abstract class ChannelMicQueueManager : UserCardItem() {
    abstract fun buildItem(): DialogAction
}
