package alook.browser.adblock

/**
 * Posted on the app's event bus when an update of the ad block rules has ended, whatever its
 * outcome; the settings screen then gives its Update button back.
 */
class AdblockEvent
