package com.yy.mobile.plugin.fennero.core.lantaren.eventargs

/** Stand-in for the host's event that asks the skill room to show its seat wait list. */
class RoomShowSkillWaitListEvent
