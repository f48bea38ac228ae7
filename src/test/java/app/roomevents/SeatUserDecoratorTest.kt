/*
 * Checks that SeatUserDecorator, once created, copies the avatar border from arriving decorations
 * onto the seat users and the room owner, and stops being told of arrivals after onDestroy. The
 * callback given to the decorator decorates the seats again and counts each call that changed
 * something.
 */
package app.roomevents

import host.ClosesRooms
import com.yy.core.user.bean.DecorationInfo
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import host.HostServices
import host.RoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeatUserDecoratorTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Test
    fun seatUsersGetTheirAvatarBorderWhenDecorationsArrive() {
        Robolectric.buildActivity(RoomActivity::class.java).setup()
        val seated = SeatUser(uid = 7)
        val owner = SeatUser(uid = 8).apply { avatarBorder = "old.svga" }
        val seats = SeatWrapper(listOf(seated, null)).apply { roomOwInfo = owner }
        var changes = 0
        lateinit var decorator: SeatUserDecorator
        // As the seat model does: on a decoration event it decorates its seats again.
        decorator = SeatUserDecorator { if (decorator.decorateSeatUser(seats)) changes++ }
        // Until onCreate the decorator hears no decoration events.
        decorator.onCreate()

        HostServices.userDecorationApi.onDecorationsArrived(DecorationInfo(listOf(
            DecorationInfo.Data(7, 2, "badge.svga"), DecorationInfo.Data(7, 1, "border.svga"))))
        // Of the two entries for uid 7, the one with 1 as its second field becomes the border and
        // the one with 2 does not.
        assertEquals("border.svga", seated.avatarBorder)
        // The owner has no entry in the event, so its earlier border is cleared to an empty
        // string.
        assertEquals("", owner.avatarBorder)
        // One event with two entries led to a single callback call that changed something.
        assertEquals(1, changes)

        // Decorating again with the same data changes nothing and returns false.
        assertFalse(decorator.decorateSeatUser(seats))
        decorator.onDestroy()
        HostServices.userDecorationApi.onDecorationsArrived(DecorationInfo(listOf(DecorationInfo.Data(7, 1, "new.svga"))))
        // After onDestroy the arrival no longer triggers the callback, so the border stays as it
        // was.
        assertEquals("border.svga", seated.avatarBorder)
        // A direct call still picks up the decoration that arrived after onDestroy and reports a
        // change.
        assertTrue(decorator.decorateSeatUser(seats))
    }
}
