package events.webview;

/**
 * Posted when the KTV rank entry of the skill room's top flow button was clicked.
 */
public class ZensaTraKtvRankingClickEvent {
}
