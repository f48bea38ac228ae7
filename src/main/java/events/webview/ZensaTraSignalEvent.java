/*
 * Event type with no fields; it carries meaning by its class alone.
 */
package events.webview;

public final class ZensaTraSignalEvent {
}
