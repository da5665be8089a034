/*
 * Lets Anko layout builders add a SearchBar with the default theme and configure it inline.
 */
package alook.browser.widget

import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.createSearchBar(init: SearchBar.() -> Unit): SearchBar =
    ankoView({ SearchBar(it) }, theme = 0, init = init)
