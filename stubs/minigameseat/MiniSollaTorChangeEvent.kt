package minigameseat

/** Stand-in for the mini-game engine's event that its player list changed. */
class MiniSollaTorChangeEvent(val players: List<Long>)
