package pluginevent

/** Stand-in for the host's plug-in event (no caller reads a payload of it). */
class PluginEvent
