/*
 * Pure check with no state; a null snapshot or a missing card gives false.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo

/**
 * 关系确认弹窗的自动弹出条件：公布结果环节（3），且调用方允许（接待身份）。
 * 每局最多一次由会话另行判断。
 */
internal object RelationDialogPolicy {
    fun shouldAutoShow(state: HeartMatchGameKeyInfo?, hasRelationCard: Boolean): Boolean =
        hasRelationCard && state?.stage == 3
}
