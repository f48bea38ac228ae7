package com.yy.mobile.plugin.fennero.ui.components.roomtagselector

/** Stand-in for the host's newer room-tag selector panel: the same plain dialog. */
class NewRoomTagSelectorComponent : RoomTagSelectorComponent()
