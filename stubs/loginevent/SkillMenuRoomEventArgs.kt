package loginevent

/**
 * Stand-in for the host's login-success event (also imported as roomevents.SkillMenuRoomEventArgs
 * and menuevent.SkillMenuRoomEventArgs): the uid that signed in.
 */
class SkillMenuRoomEventArgs(val uid: Long)
