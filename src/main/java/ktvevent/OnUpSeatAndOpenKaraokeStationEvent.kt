package ktvevent

/** Asks the KTV room to seat the user, then open the karaoke-station page. */
class OnUpSeatAndOpenKaraokeStationEvent
