package roomevent

/** Stand-in for the host's event of the signed-in user's mic state, for its bottom bar's mic button. */
class MicStatusEvent(val status: Status) {
    class Status private constructor(val name: String) {
        companion object {
            @JvmStatic fun onSeatOpenMic() = Status("onSeatOpenMic")
            @JvmStatic fun onSeatCloseMic() = Status("onSeatCloseMic")
            @JvmStatic fun notOnSeat() = Status("notOnSeat")
            @JvmStatic fun notLoggedIn() = Status("notLoggedIn")
            // the same states under the deprecated seat button's names
            @JvmStatic fun micOpen() = onSeatOpenMic()
            @JvmStatic fun onSeat() = onSeatCloseMic()
            @JvmStatic fun offSeat() = notOnSeat()
            @JvmStatic fun noPermission() = notLoggedIn()
        }
    }
}

/** Stand-in for the host's event that asks the signed-in seated user to open the mic. */
class RoomOpenMicEventArgs
