package alook.browser.ebook

/**
 * Switch listener that stores the Boolean value as the transition-animation preference.
 */
internal object TransitionStyleSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.isTransitionAnimation = value as Boolean
    }
}
