package interceptchain

/** Stand-in for the gift library's receive-interceptor chain (not served): a received gift on its way. */
class VoiceChangerService {
    interface Chain {
        /** The received gift. */
        fun request(): Any

        /** Hands the gift on to the next interceptor, and at the end to the library's own display. */
        fun process(request: Any): Any
    }
}
