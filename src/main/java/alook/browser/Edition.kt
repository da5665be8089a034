package alook.browser

/**
 * Whether this is the Google Play build, which the sync server is told at sign-in; this build is
 * not.
 */
const val isGoogleBuild = false
