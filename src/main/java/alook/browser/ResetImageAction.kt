package alook.browser

import android.widget.ImageView
import org.jetbrains.anko.imageBitmap

/**
 * Runnable block.
 * Clears the ImageView and releases it.
 */
internal class ResetImageAction(
    private val imageView: ImageView
) : () -> Unit {
    /**
     * Clears the image view and releases it.
     */
    override fun invoke() {
        // Clear the image view
        imageView.imageBitmap = null
        // Runs after the view has been given null, so release always sees it cleared.
        imageView.runOnMainThread()
    }
}
