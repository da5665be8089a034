package alook.browser

import android.widget.ImageView
import org.jetbrains.anko.l2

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
        l2.e(imageView, null)
        // Runs after the view has been given null, so release always sees it cleared.
        releaseImageView(imageView)
    }
}
