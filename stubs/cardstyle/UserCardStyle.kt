package cardstyle

/** Stand-in for the host user card's styles (Focus: the follow entry leads the bottom bar). */
enum class UserCardStyle { Normal, Focus }
