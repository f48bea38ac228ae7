/*
 * Calls the module directly with a JsCallback that records what it hears. A method name other than
 * "event" returns an empty string.
 */
package com.zalnelor.ktvweb

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** JS subscribes to event keys through the "event" module's "event" method and hears each notify. */
@RunWith(RobolectricTestRunner::class)
class EventModuleTest {
    @Test
    fun subscribedKeysHearTheirEventsOnly() {
        val module = EventModule(null)
        val heard = ArrayList<String>()
        val callback = JsModule.JsCallback { heard.add(it) }
        assertEquals("", module.invoke("other", "{\"keys\":\"a\"}", callback))
        module.invoke("event", "{\"keys\":\"EVENT_PAGE_VISIBLE,,b\"}", callback)

        // b is subscribed too, but it is only notified after release, which ends delivery.
        module.notifyEvent("EVENT_PAGE_VISIBLE", 1)
        module.notifyEvent("c", 2)
        // Each message is the JSON of key and msg, wrapped in single quotes.
        assertEquals(listOf("'{\"key\":\"EVENT_PAGE_VISIBLE\",\"msg\":1}'"), heard)

        module.release()
        module.notifyEvent("b", 3)
        assertEquals(1, heard.size)
    }
}
