package alook.browser

import androidx.recyclerview.widget.RecyclerView

/**
 * Text typed into a name field (a bookmark folder's name), without the blanks around it.
 */
fun cleanUpInput(input: String): String = input.trim()

/**
 * Lets a list that is going away drop its rows: scrolling stops and the recycled rows are freed.
 */
fun releaseRecyclerView(recyclerView: RecyclerView) {
    recyclerView.stopScroll()
    recyclerView.recycledViewPool.clear()
}
