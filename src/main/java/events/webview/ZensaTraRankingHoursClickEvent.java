package events.webview;

/**
 * Posted when the hourly rank marquee of the skill room's top flow button was clicked.
 */
public class ZensaTraRankingHoursClickEvent {
}
