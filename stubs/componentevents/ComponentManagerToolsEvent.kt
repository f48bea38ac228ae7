package componentevents

/** Stand-in for the host's event that asks for the room's game manager tools. */
class ComponentManagerToolsEvent
