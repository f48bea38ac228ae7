package statistic

import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's statistics service (looked up through Darts): the host would upload
 * each event; here each sent event is written to the log.
 */
class StatisticService {
    fun sendEventStatistic(eventId: String, label: String, property: com.yy.hiidostatis.defs.obj.Property) =
        sendEventStatistic(eventId, label, property.values)

    fun sendEventStatistic(eventId: String, label: String) = sendEventStatistic(eventId, label, null as Map<String, String>?)

    fun sendEventStatistic(eventId: String, label: String, params: Map<String, String>?) {
        Logger.info("StatisticService", "event $eventId $label $params")
    }
}
