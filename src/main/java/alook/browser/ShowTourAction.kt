/*
 * Ignores its argument and opens the audio tour URL in the current activity, if any.
 */
package alook.browser

internal val ShowTourAction: (Int) -> Unit = { _ ->
    AppGlobals.currentActivity?.navigateToUrl(TourState.audioUrl)
}
