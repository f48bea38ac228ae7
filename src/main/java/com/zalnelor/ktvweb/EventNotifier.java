/*
 * Lets native code push a keyed message to registered listeners.
 */
package com.zalnelor.ktvweb;

public interface EventNotifier {

    void notifyEvent(String key, Object message);
}
