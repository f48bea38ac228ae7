package componentevents

/** Stand-in for the host's event of the bottom bar's room-settings (play-config centre) button. */
class ChannelPlayConfigCenterClickEvent
