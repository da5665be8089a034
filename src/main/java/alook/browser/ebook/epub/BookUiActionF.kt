package alook.browser.ebook.epub

import alook.browser.ebook.model.Book
import android.content.Context

// Run on the UI thread; hands the book to the callback.
internal class BookUiActionF(
    private val callback: (Book) -> Unit,
    private val book: Book
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        onUiThread(context)
    }

    fun onUiThread(context: Context) {
        // Each invocation passes the same stored book, and callback exceptions reach the caller.
        callback(book)
    }
}
