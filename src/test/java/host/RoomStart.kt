package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.yy.android.sniper.api.darts.DartsApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import skillcore.ZensaTraCore

/**
 * The plug-in's start, as the app would run it: `mvn -q test -Dtest=RoomStart -Droom=PC_SKILL
 * [-Dugc=true]`. It opens the room, prints which component went into which container and the
 * seats that the seat core loaded on join, and writes
 * the view tree and a screenshot to target/room-<type>.txt and .png. The default test run leaves
 * it out (see surefire's excludes).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoomStart {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    @Test
    fun start() {
        val type = System.getProperty("room", "PC_SKILL")
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, type)
            .putExtra(RoomActivity.EXTRA_UGC, System.getProperty("ugc", "false").toBoolean())
        val activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // Each position as tall as its content, so a slot that fills its parent takes no others' room.
        fun layOut() {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        layOut()

        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        val end = System.currentTimeMillis() + 5000
        while (core?.isReqLoadSeatListDone == false && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // What the start posted to the main thread (the room's game, the pendant sides) runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        layOut()
        val seats = core?.cacheSeatListInfo?.toSortedMap()?.map { (index, user) -> "$index:${user.uid}" }
        val description = activity.describe() + "Seats (index:uid): $seats\n"
        println("Room ${activity.layoutConfig}\n$description")
        File("target").mkdirs()
        File("target/room-$type.txt").writeText(description + "\n" + tree(root, 0))
        val bitmap = Bitmap.createBitmap(root.width, maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        FileOutputStream("target/room-$type.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/room-$type.txt and target/room-$type.png")
    }

    private fun tree(view: View, depth: Int): String = buildString {
        append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) append(" #").append(view.id)
        append(" ").append(view.width).append('x').append(view.height).append('\n')
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) append(tree(view.getChildAt(i), depth + 1))
        }
    }
}
