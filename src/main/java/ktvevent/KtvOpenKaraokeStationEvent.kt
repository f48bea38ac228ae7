package ktvevent

/** Asks the KTV room to open the karaoke-station page (after the mic-permission checks). */
class KtvOpenKaraokeStationEvent
