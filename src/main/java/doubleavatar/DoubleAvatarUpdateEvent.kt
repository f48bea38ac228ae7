package doubleavatar

import com.yy.dreamer.zensatra.core.entity.DoubleAvatarData

/** RoomSeatSvgaManager's double-avatar task list changed (tasks); the seats play the new ones. */
class DoubleAvatarUpdateEvent(val tasks: List<DoubleAvatarData>)
