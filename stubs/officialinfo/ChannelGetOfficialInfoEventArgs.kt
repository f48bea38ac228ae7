package officialinfo

/** Stand-in for the host's event that the room's official notice arrived. */
class ChannelGetOfficialInfoEventArgs(val notice: String?)
