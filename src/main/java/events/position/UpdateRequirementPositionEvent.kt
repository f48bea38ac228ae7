package events.position

/**
 * [UpdateRequirementPositionEvent]
 * 更新需求框位置事件
 */

data class UpdateRequirementPositionEvent(
    val anchor: UpdateRequirementAnchor,
    val userClick: Boolean
)
