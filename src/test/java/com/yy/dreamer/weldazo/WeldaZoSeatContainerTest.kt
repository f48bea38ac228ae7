package com.yy.dreamer.weldazo

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import app.componentfactory.WeldaZoSeatContainerComponentWrapper
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import host.RoomActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The skill video room's seat container, created through its wrapper in the started room (until
 * ZensaTraSeatComponentFactory, which registers it, builds).
 */
@RunWith(RobolectricTestRunner::class)
class WeldaZoSeatContainerTest {

    @Test
    fun wrapperPlacesTheContainerInTheSeatPosition() {
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL_VIDEO.name)
        val controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        val activity = controller.get()
        val wrapper = WeldaZoSeatContainerComponentWrapper()
        val container = FrameLayout(activity).apply { id = 1057357987 }
        activity.setContentView(container)
        val component = wrapper.createInstance(null)!!
        activity.supportFragmentManager.beginTransaction().add(container.id, component).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(component is WeldaZoSeatContainerComponent)
        assertTrue(component.requireView().parent === container)
        controller.destroy()
    }
}
