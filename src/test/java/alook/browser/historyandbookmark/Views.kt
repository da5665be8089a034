package alook.browser.historyandbookmark

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Every view under this one (itself included), in drawing order. */
fun View.allViews(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

/** Every view under this one (itself included) of the given type, in drawing order. */
inline fun <reified T : View> View.viewsOf(): List<T> = allViews().filterIsInstance<T>()

/** Taps the shown text: the nearest clickable view that holds it. */
fun View.tapText(text: String) {
    var v: View = viewsOf<TextView>().first { it.text.toString() == text && it.isShown }
    while (!v.isClickable) v = v.parent as View
    v.performClick()
    settle()
}

/** Runs the main looper's due work, and what a sheet item runs 300 ms after its tap. */
fun settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
