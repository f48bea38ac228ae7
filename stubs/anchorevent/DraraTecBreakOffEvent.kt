package anchorevent

/**
 * Stand-in for the host's anchor break-off event under the other name that its poster (the PC
 * compat component) uses: the one event that the seat panels read as AnchorBreakOffEvent.
 */
typealias DraraTecBreakOffEvent = AnchorBreakOffEvent
