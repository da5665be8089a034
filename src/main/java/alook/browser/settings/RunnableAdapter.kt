/*
 * Wraps a no-argument callback and runs it when invoked.
 */
package alook.browser.settings

class RunnableAdapter(private val callback: () -> Unit) : () -> Unit {
  override fun invoke() {
    callback()
  }
}
