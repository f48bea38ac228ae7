package obbevia

/**
 * Stand-in for the host's event of the UGC room's lock entry for a room that has a PIN (action 43:
 * unlock or reset it); the host names it so.
 */
class AudioRouteService
