package alook.browser.widget

/**
 * A menu, sheet or popup that can be closed from outside, e.g. by Back or Escape.
 */
interface DismissInterface {
    fun dismiss()
}
