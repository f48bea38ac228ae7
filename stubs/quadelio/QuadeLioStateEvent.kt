package quadelio

/** Stand-in for the host's event that the room's gift button was tapped (the gift panel opens). */
class QuadeLioStateEvent
