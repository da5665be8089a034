package alook.browser.misc

/**
 * Posted on the app's event bus once the remote config has been read.
 */
class ConfigLoadedEvent
