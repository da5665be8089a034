/*
 * Ignores its argument, logs ClickVideoTour, then opens the video tour URL in the current
 * activity, if any.
 */
package alook.browser

internal val ClickVideoTourAction: (Int) -> Unit = { _ ->
    AppGlobals.logEvent("ClickVideoTour")
    AppGlobals.currentActivity?.navigateToUrl(TourState.videoUrl)
}
