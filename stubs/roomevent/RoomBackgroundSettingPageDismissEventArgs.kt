package roomevent

/** Stand-in for the host's event that the room background settings page closed. */
class RoomBackgroundSettingPageDismissEventArgs
