package obbevia

/** Stand-in for the host's event of the UGC room's "lock the room" menu entry (action 42). */
class ChannelObbeViaLockClickEvent
