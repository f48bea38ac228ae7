package componentevent

/** Stand-in for the host's event that a room component (of the class given) resumed. */
class ComponentResumeEvent(val component: Class<*>)
