/*
 * Event carrying toast text. Two events are equal when they have the same class and equal text,
 * and hashCode uses only the text, so duplicate events match as keys in sets and maps.
 */
package com.yy.dreamer.zensatra.floatbutton

class ToastEvent(val text: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ToastEvent

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "ToastEvent(text=$text)"
    }


}
