package events.webview;

/**
 * Posted when taking a seat needs the user's real-name verification first.
 */
public class ZensaTraUpSeatRealNameEvent {
}
