package funapi

import com.yy.mobile.util.log.Logger

/** Stand-in for the host's report API of the room's cards and pages (written to the log). */
class IFunApi {
    fun reportCardEvent(eventType: String, eventId: String) {
        Logger.info("IFunApi", "card event $eventType $eventId")
    }

    fun trackPCPageView(action: String, isFromOpenDetailCard: String) {
        Logger.info("IFunApi", "page view $action $isFromOpenDetailCard")
    }

    fun trackPCPageView(page: String, params: Map<String, String> = emptyMap()) {
        Logger.info("IFunApi", "page view $page $params")
    }
}
