/*
 * Zero-argument callable that reports a task's segment failure and its localized message to the
 * listener.
 */
package alook.browser.download

internal class FailureNotifier(
    private val task: M3U8DownloadTask,
    private val error: Exception,
) : () -> Unit {
    override fun invoke() {
        task.listener.onSegmentFailed(task.model, error.localizedMessage)
    }
}
