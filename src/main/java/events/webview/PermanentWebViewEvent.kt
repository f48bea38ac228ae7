/*
 * Carries a url and a type string as a plain event payload.
 */
package events.webview

class PermanentWebViewEvent(
    val url: String,
    val type: String
)
