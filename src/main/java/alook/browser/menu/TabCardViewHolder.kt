/*
 * Builds and binds tab cards. create assembles a rounded card: a snapshot under a 30dp title bar,
 * and a close icon at the bar's end. A larger invisible touch area covers that corner, and a
 * stroked frame on top stays hidden until the card is selected. bind fills the card from a
 * TabController and stores the tab's id in tabUrl. No close listener is attached here.
 */
package alook.browser.menu

import alook.browser.R
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.tab.TabController
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class TabCardViewHolder(itemView: FrameLayout, val titleView: FrameLayout, val websiteTitle: TextView, val closeClickView: View, val closeButton: ImageView, val snapshotImageView: ImageView, val selectedView: View, var tabUrl: String? = null) : RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * A card of the given size: a title bar with the page title and a close button (its touch
         * area is closeClickView), the page snapshot below it and a frame shown while selected.
         * With popupOnClick a tap makes the card pop up briefly.
         */
        fun create(parent: ViewGroup, width: Int, height: Int, popupOnClick: Boolean): TabCardViewHolder {
            val ctx = parent.context
            // This one height sets the bar height, the snapshot's top offset, the close icon's
            // square size and the title's end margin.
            val titleHeight = dpToPxRounded(30)
            val card = FrameLayout(ctx).apply {
                layoutParams = RecyclerView.LayoutParams(width, height)
                background = DrawableFactory.createRoundedRect(ThemeColors.cardBackground, dpToPxRounded(6))
                // Clips the snapshot and title bar to the rounded background so their corners are
                // cut too.
                clipToOutline = true
            }
            val snapshot = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            // The snapshot is added first and starts below the bar, so the bar never covers it.
            card.addView(snapshot, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { topMargin = titleHeight })
            val titleBar = FrameLayout(ctx).apply { setBackgroundColor(ThemeColors.toolbarColor) }
            card.addView(titleBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight))
            val title = TextView(ctx).apply {
                textSize = 13f
                setTextColor(ThemeColors.textOnDark)
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
            }
            titleBar.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                marginStart = dpToPxRounded(8)
                // The end margin equals the close icon's width, so long titles are ellipsized
                // before reaching the icon.
                marginEnd = titleHeight
            })
            val close = ImageView(ctx).apply {
                id = R.id.top_tab_close_button
                setImageResource(R.drawable.ic_action_dismiss)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            titleBar.addView(close, FrameLayout.LayoutParams(titleHeight, titleHeight, Gravity.END))
            val closeClick = View(ctx)
            // The area is twice the title height on each side, for example 60dp for 30dp, anchored
            // top-end. It is added after the title bar, so it sits above the icon and receives
            // touches there first.
            card.addView(closeClick, FrameLayout.LayoutParams(titleHeight * 2, titleHeight * 2, Gravity.END))
            val selected = View(ctx).apply {
                background = DrawableFactory.createRoundedRect(Color.TRANSPARENT, dpToPxRounded(6)).apply {
                    setStroke(dpToPxRounded(2), ThemeColors.highlightColor)
                }
                visibility = View.GONE
            }
            // Added last so its 2dp highlight stroke draws above the snapshot and title bar.
            card.addView(selected, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (popupOnClick) {
                card.setOnClickListener { v ->
                    v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100).withEndAction {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                    }.start()
                }
            }
            // tabUrl is left null here until bind sets it.
            return TabCardViewHolder(card, titleBar, title, closeClick, close, snapshot, selected)
        }

        // Shows the tab's title and its last snapshot; the selected card gets the frame.
        fun bind(holder: TabCardViewHolder, tab: TabController, selected: Boolean) {
            holder.tabUrl = tab.tabId
            holder.websiteTitle.text = tab.displayTitle
            // Also sets the view's selected state, which selector-based backgrounds can react to.
            holder.itemView.isSelected = selected
            holder.selectedView.visibility = if (selected) View.VISIBLE else View.GONE
            // Skipping Glide's memory and disk caches means a snapshot rewritten at the same file
            // path is read fresh rather than served stale.
            Glide.with(holder.snapshotImageView).load(tab.stateFile)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.snapshotImageView)
        }
    }
}
