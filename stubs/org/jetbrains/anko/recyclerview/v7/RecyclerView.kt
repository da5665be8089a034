// Stand-in for Anko's org.jetbrains.anko.recyclerview.v7.recyclerView (Anko isn't served by any
// registry): builds an androidx RecyclerView into the parent.
package org.jetbrains.anko.recyclerview.v7

import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, 0, init)

inline fun android.content.Context.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, 0, init)
