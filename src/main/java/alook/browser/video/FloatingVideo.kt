package alook.browser.video

import alook.browser.AppGlobals

/**
 * The floating video player. The playback speed that pages are given and the player's settings
 * (stored in the app's preferences) live here so far; the player view comes with the video area.
 */
class FloatingVideo {
    companion object {
        var currentSpeed = 1.0f

        /** The speeds offered for playback and for the long-press speed-up. */
        val playbackSpeeds = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f)

        var isBackgroundPlay: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoBackgroundPlay", false)
            set(value) = AppGlobals.putBooleanPref("videoBackgroundPlay", value)

        var longPressSpeed: Float
            get() = AppGlobals.getFloatPref("videoLongPressSpeed", 2.0f)
            set(value) = AppGlobals.putFloatPref("videoLongPressSpeed", value)

        var doubleTapSeekSeconds: Int
            get() = AppGlobals.getIntPref("videoDoubleTapSeekSeconds", 10)
            set(value) = AppGlobals.putIntPref("videoDoubleTapSeekSeconds", value)

        var pullDownToShrink: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoPullDownToShrink", true)
            set(value) = AppGlobals.putBooleanPref("videoPullDownToShrink", value)

        var forceFollowScreenRotation: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoForceFollowScreenRotation", false)
            set(value) = AppGlobals.putBooleanPref("videoForceFollowScreenRotation", value)

        var autoPlayNext: Boolean
            get() = AppGlobals.getBooleanPrefOr("videoAutoPlayNext", true)
            set(value) = AppGlobals.putBooleanPref("videoAutoPlayNext", value)
    }
}
