package usercard

/** Stand-in for the host user card's kinds: the viewer's own card or another user's. */
class UserCardType {
    enum class Mode { SELF, OTHER }
}
