package joinchannel

/** Stand-in for the host's event posted just before the host joins a channel (the seat panel resets). */
class SttMessageEvent()
