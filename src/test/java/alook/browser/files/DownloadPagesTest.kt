/*
 * Checks DownloadPagesActivity with a local server that answers every path with "<p>page</p>". The
 * test seeds a finished zip record, types a URL into the new-download dialog, and polls the Realm
 * record until done. It then selects the page, lays out the downloaded list and checks the row
 * order. Tapping the HTML row must start FileViewAndEditActivity, and tapping the zip row must
 * start FileActivity, each with the file in its extra.
 */
package alook.browser.files

import alook.browser.AppGlobals
import alook.browser.dismissHud
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.model.DownloadModel
import alook.browser.widget.SwipeItemViewHolder
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A download started from the new-download dialog is listed as downloaded and opens by its type. */
@RunWith(RobolectricTestRunner::class)
class DownloadPagesTest {
    private lateinit var server: NanoHTTPD

    @Before
    fun setUp() {
        startFilesTestApp()
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response = newFixedLengthResponse(Response.Status.OK, "text/html", "<p>page</p>")
        }.apply { start(NanoHTTPD.SOCKET_READ_TIMEOUT, false) }
    }

    @After
    fun tearDown() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first: gives the first view of the type, the view itself included, or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun downloadIsListedAndOpensByType() {
        val zip = File(FileManagerUtils.getDownloadLocation(), "pack.zip").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
        AppGlobals.defaultRealm.executeTransaction {
            // A finished record with createAt 1; the list is expected to show the new page above
            // it.
            it.copyToRealm(DownloadModel().apply { file = zip; url = "http://127.0.0.1/pack.zip"; done = true; createAt = 1L })
        }
        val activity = Robolectric.buildActivity(DownloadPagesActivity::class.java).setup().get()
        idle()

        val url = "http://127.0.0.1:${server.listeningPort}/page.html"
        activity.showNewDownloadDialog(null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText(url)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Looked up again on each poll, since the download writes the record on its own.
        fun record() = AppGlobals.defaultRealm.where(DownloadModel::class.java).equalTo("url", url).findFirst()
        while (record()?.done != true && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        val page = record()!!
        assertEquals("<p>page</p>", page.fileLocation.readText())

        activity.selectPageForDownload(page.idValue)
        idle()
        val list = find(activity.supportFragmentManager.fragments.filterIsInstance<DownloadedFragment>().single().requireView(), RecyclerView::class.java)!!
        // Without a measure and layout pass the RecyclerView binds no rows, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it) as SwipeItemViewHolder }
        assertEquals(listOf("page.html", "pack.zip"), rows.map { it.textTextView.text.toString() })

        rows[0].rootView.performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(FileViewAndEditActivity::class.java.name, viewer.component!!.className)
        // The HTML file goes to the viewer as "file"; the zip goes to the browser as
        // "cacheOpenFile".
        assertEquals(page.fileLocation, viewer.getSerializableExtra("file"))

        rows[1].rootView.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(FileActivity::class.java.name, browser.component!!.className)
        assertEquals(zip, browser.getSerializableExtra("cacheOpenFile"))
        activity.dismissHud()
    }
}
