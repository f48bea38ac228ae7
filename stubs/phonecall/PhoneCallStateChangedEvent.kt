package phonecall

/** Stand-in for the host's phone-call state event (TelephonyManager CALL_STATE_*). */
class PhoneCallStateChangedEvent(val state: Int)
