package alook.browser.video

/**
 * The floating video player. Only the playback speed that pages are given lives here so far; the
 * player view comes with the video area.
 */
class FloatingVideo {
    companion object {
        var currentSpeed = 1.0f
    }
}
