package channelevent

import android.os.Bundle

/** Stand-in for the host's event that opens the room's online-user list (with its arguments). */
class OpenOnlineUserEvent(val bundle: Bundle?)
