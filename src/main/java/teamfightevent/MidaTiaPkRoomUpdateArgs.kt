package teamfightevent

/** The team-fight PK room changed (its seats' PK standing is to be shown again). */
class MidaTiaPkRoomUpdateArgs
