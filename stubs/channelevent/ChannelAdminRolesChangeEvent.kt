package channelevent

/** Stand-in for the host's event that the room's admin roles (owner, managers, compere) changed. */
class ChannelAdminRolesChangeEvent
