package alook.browser.ebook

/**
 * Switch listener that casts the value to Boolean and stores both-sides paging.
 */
internal object BothSidesNextSetter : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        BookConfig.isBothNextPage = value as Boolean
    }
}
