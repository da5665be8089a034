package alook.browser.menu

/**
 * Posted on the app's event bus when the main screen's title changes, so an open menu shows it.
 */
class TitleChangedEvent
