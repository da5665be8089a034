/*
 * Feeds the home page RecyclerView. When the compact search layout is on, a search header sits at
 * position 0, followed by one tile per Site from a Realm result set. Binding reads AppSettings,
 * DarkModeManager and ThemeColors on every call, so a rebind picks up theme or setting changes.
 * Drag-and-drop comes from an ItemTouchHelper driven by SiteDragCallback: onSelectedChanged
 * records the start position, onMove only moves the views, and clearView writes the new order into
 * Realm by rewriting the moved site's createAt. sites must be assigned before the adapter is
 * queried, and attachToRecyclerView must be called for drags to work.
 */
package alook.browser.homepage

import alook.browser.UiUtils.TwoDP
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.UiUtils.dpToPxRoundedF
import alook.browser.UiUtils.tabWidth
import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.isVisible
import alook.browser.loadThumbnail
import alook.browser.model.Site
import alook.browser.search.SearchEngines
import alook.browser.setHidden
import alook.browser.setRoundedBackground
import alook.browser.settings.AppSettings
import alook.browser.settings.BrowserSettingActivity
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import alook.browser.UiUtils

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import io.realm.RealmResults

import org.jetbrains.anko.withAlpha

class HomePageAdapter(val delegate: HomeFragmentAdapterDelegate) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built in init from dragCallback; it handles no gestures until attachToRecyclerView hooks it
     * to a list.
     */
    private val touchHelper: ItemTouchHelper

    /**
     * Declared lateinit, so getItemCount throws if it runs before a result set is assigned.
     */
    lateinit var sites: RealmResults<Site>

    /**
     * Read only when a tile view is created in onCreateViewHolder, so a change affects new holders
     * and not ones already built.
     */
    var scale = 1f

    /**
     * Header height in pixels. It is used when the header view is created and again on each bind
     * to resize a recycled header.
     */
    var headerHeight = 0

    private val dragCallback = SiteDragCallback()

    init {
        touchHelper = ItemTouchHelper(dragCallback)
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        touchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * The static highlightLogo flag is set before the settings screen opens, so it is already in
     * place when that screen starts.
     */
    private fun openHomeSettings() {
        BrowserSettingActivity.highlightLogo = true
        AppGlobals.currentActivity?.openBrowserSettings()
    }

    // The compact search header occupies position 0, so sites are shifted by one
    private fun getSiteAt(position: Int): Site? {
        if (AppSettings.isCompactSearchLayout() && position == 0) return null
        return sites[if (AppSettings.isCompactSearchLayout()) position - 1 else position]
    }

    override fun getItemCount(): Int {
        // Adds one slot for the header: 8 sites give 9 items in compact layout and 8 otherwise.
        return sites.size + if (AppSettings.isCompactSearchLayout()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 is the header and 1 a site tile; onCreateViewHolder keys on these same values.
        return if (AppSettings.isCompactSearchLayout() && position == 0) 0 else 1
    }

    /**
     * The adapter position where the current drag started. onSelectedChanged sets it, and
     * clearView and adjustSiteOrder read it.
     */
    private var dragFromPosition = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (AppSettings.isCompactSearchLayout() && position == 0 && holder is HomeViewHolder) {
            // A recycled header may carry an older height, so its layout params are rewritten only
            // when headerHeight differs, which avoids an extra layout request otherwise.
            if (holder.itemView.height != headerHeight) {
                holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                    height = headerHeight
                }
            }

            // The fill is transparent (0) under a wallpaper, otherwise the input background in
            // dark or night mode and white in light mode. The second value is 2dp on tablets or in
            // incognito and 1.5dp elsewhere. The last value is 16dp on tablets and 8.5dp on
            // phones.
            holder.rootView.background = DrawableFactory.createStrokedRect(
                if (AppSettings.isWallpaperActive) 0
                else if (DarkModeManager.isDarkOrNightMode()) ThemeColors.inputBackground
                else Color.WHITE,
                if (AppSettings.isTabletLayout || AppGlobals.incognito) TwoDP
                else UiUtils.dpToPxRoundedF(1.5f),
                ThemeColors.borderColor,
                if (AppSettings.isTabletLayout) dpToPxRounded(16) else dpToPxRoundedF(8.5f)
            )

            holder.searchView.setOnClickListener {
                AppGlobals.currentActivity?.openSearch()
            }

            // Raw screen coordinates of the latest touch, shared by the touch and long-click
            // listeners below; they stay null until the first touch on this bind.
            var rawX: Float? = null
            var rawY: Float? = null
            // Returns false so the event still reaches the normal click and long-click handling.
            holder.searchView.setOnTouchListener { _, event ->
                rawX = event.rawX
                rawY = event.rawY
                false
            }
            // Places the context menu at the stored touch point; the second argument is true only
            // outside incognito.
            holder.searchView.setOnLongClickListener {
                AppGlobals.currentActivity?.showContextMenu(holder.searchView, !AppGlobals.incognito, rawX, rawY)
                true
            }

            holder.searchEngineButton.alpha = ThemeColors.imageAlpha
            // The default engine's icon is loaded again from its URL on every bind.
            Glide.with(holder.searchEngineButton)
                .load(SearchEngines.getDefaultEngine().iconUrl)
                .into(holder.searchEngineButton)

            holder.searchImage.setColorFilter(ThemeColors.iconTint)

            val logoView = holder.logoView
            if (logoView != null) {
                if (AppSettings.isShowLogo) {
                    logoView.setHidden(false)

                    val logoFile = AppSettings.existingLogoFile
                    val layoutParams = logoView.layoutParams

                    // With no custom logo file, the bundled logo is shown at its natural size and
                    // tinted to the theme.
                    if (logoFile == null) {
                        logoView.scaleType = ImageView.ScaleType.CENTER
                        logoView.layoutParams = layoutParams.apply {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        logoView.setImageResource(R.drawable.ic_alook_logo)
                        logoView.setColorFilter(ThemeColors.iconTint)
                    } else {
                        val logoPath = logoFile.absolutePath
                        val logoHash = logoPath.hashCode()

                        // The view is reset and resized when the tinted built-in logo was showing,
                        // the cached hash belongs to another file, or the view has no positive
                        // width yet. Otherwise the same file is simply loaded again at its current
                        // size.
                        if (logoView.colorFilter != null
                            || logoHash != HomeLogoCache.getLogoHash()
                            || logoView.layoutParams.width <= 0
                            || logoView.width <= 0
                        ) {
                            Glide.with(logoView).clear(logoView)
                            logoView.setImageDrawable(null)

                            // Read only the image bounds to size the logo before loading it
                            val opts = BitmapFactory.Options().apply {
                                inJustDecodeBounds = true
                            }
                            // With inJustDecodeBounds set, no bitmap is returned and only outWidth
                            // and outHeight are filled; for an unreadable file they are not
                            // positive, which sends the code to the plain load below.
                            BitmapFactory.decodeFile(logoFile.absolutePath, opts)
                            val imageWidth = opts.outWidth
                            val imageHeight = opts.outHeight

                            if (imageWidth > 0 && imageHeight > 0) {
                                // Waits for the next pre-draw pass so the search root has been
                                // measured before its width is used.
                                holder.rootView.let { view ->
                                    view.viewTreeObserver.let { observer ->
                                        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                            override fun onPreDraw(): Boolean {
                                                // The listener removes itself first so it runs once
                                                // per registration; isAlive is checked because a
                                                // dead ViewTreeObserver throws when used.
                                                view.viewTreeObserver.let { v ->
                                                    if (v.isAlive) v.removeOnPreDrawListener(this)
                                                }

                                                // Caps the logo at half the root width and keeps the
                                                // aspect ratio. For example, a 1000px root and an
                                                // 800x400 image give maxWidth 500, width 500 and
                                                // height 500*400/800 = 250. If the root is not
                                                // measured yet, the size is left as is.
                                                val maxWidth = holder.rootView.measuredWidth / 2
                                                if (maxWidth > 0) {
                                                    val logoWidth = maxWidth.coerceAtMost(imageWidth)
                                                    logoView.layoutParams = layoutParams.apply {
                                                        width = logoWidth
                                                        height = logoWidth * imageHeight / imageWidth
                                                    }
                                                }

                                                Glide.with(logoView)
                                                    .load(logoFile)
                                                    .into(logoView)
                                                // Returning true lets the current draw go ahead.
                                                return true
                                            }
                                        })
                                    }
                                }
                            } else {
                                // With no usable bounds, the file is loaded at whatever size the
                                // view already has.
                                Glide.with(logoView)
                                    .load(logoFile)
                                    .into(logoView)
                            }
                        } else {
                            Glide.with(logoView).load(logoFile).into(logoView)
                        }

                        // Removes the tint used for the built-in logo and records the file's hash.
                        // The next bind then sees no filter and skips reloading the same file.
                        logoView.clearColorFilter()
                        refreshLogo(logoHash)
                    }

                    // A long press on the logo opens settings with the logo highlighted, and a tap
                    // opens history.
                    logoView.setOnLongClickListener {
                        openHomeSettings()
                        true
                    }
                    logoView.setOnClickListener {
                        AppGlobals.currentActivity?.openHistory()
                    }
                } else {
                    // Clears the drawable so the hidden view keeps no image from an earlier bind.
                    logoView.setImageDrawable(null)
                    logoView.setHidden(true)
                }
            }
        } else if (holder is SiteViewHolder) {
            val site = getSiteAt(position)

            // Null only at the header position, which a SiteViewHolder is not expected to receive.
            site ?: return

            // On tablets the radius is half the tab width; on phones it is the bookmark corner
            // radius setting converted from dp.
            val cornerRadius =
                if (AppSettings.isTabletLayout) tabWidth / 2
                else dpToPxRounded(AppSettings.bookmarkCornerRadius)

            site.loadThumbnail(
                holder.imageView,
                holder.defaultIcon,
                cornerRadius
            )

            holder.imageView.setRoundedBackground(cornerRadius)

            // The cover is shown only in night mode. Black at alpha 97 of 255 dims the icon to
            // about 38% opacity with the same rounded corners.
            holder.iconCover.setHidden(!DarkModeManager.isNightMode())
            if (holder.iconCover.isVisible()) {
                holder.iconCover.background = DrawableFactory.createRoundedRect(
                    Color.BLACK.withAlpha(97),
                    cornerRadius
                )
            }
            // Tablets in light mode get a 2dp shadow with a round outline, unless a wallpaper is
            // active with white icon text. The wallpaper clause reduces to "no wallpaper, or not
            // white icon text".
            if (
                AppSettings.isTabletLayout && !DarkModeManager.isDarkOrNightMode()
                && (!AppSettings.isWallpaperActive || AppSettings.isWallpaperActive && !AppSettings.isWhiteIconTextForWallpaper)
            ) {
                holder.iconContainer.elevation = UiUtils.dpToPxFloat(2f)
                holder.iconContainer.outlineProvider = CircleOutlineProvider()
            }

            holder.textView.text = site.title
            holder.textView.setTextColor(ThemeColors.textOnDark)

            // The listener holds this site object; isValid skips the click if the Realm object was
            // deleted or its Realm closed after binding.
            holder.clickRoot.setOnClickListener {
                if (site.isValid()) {
                    delegate.onUrlClicked(site.url)
                }
            }
        }
    }

    /**
     * Turns drag gestures on site tiles into a saved order. The header can neither be dragged nor
     * receive a drop.
     */
    inner class SiteDragCallback : ItemTouchHelper.Callback() {
        // Places the moved site between its new neighbours by adjusting its creation time
        private fun adjustSiteOrder(position: Int, movedSite: Site, targetSite: Site) {
            // Runs only inside clearView's Realm transaction, which writing createAt requires. The
            // site list is still in its pre-drag order here, because onMove only moved views. So
            // position + 1 and position - 1 index the target's old neighbours, and the moved site
            // gets a time just after the target when it moved down, or just before when it moved
            // up.
            if (position > dragFromPosition) {
                // itemCount includes the header slot, so this is true exactly when the drop lands
                // on the last tile, and the moved site gets the target's time plus 3 seconds.
                if (position + 1 >= itemCount) {
                    val createdAt = targetSite.createAt + 3 * 1000L
                    movedSite.createAt = createdAt
                } else {
                    // Integer midpoint between the target and the tile after it: a target at 10000
                    // and a next tile at 20000 give 15000.
                    val nextSite = getSiteAt(position + 1)!!
                    val createdAt = targetSite.createAt +
                            (nextSite.createAt - targetSite.createAt) / 2
                    movedSite.createAt = createdAt
                }
            } else {
                // The first tile is at 1 with the header and 0 without it. A drop there puts the
                // moved site 100 seconds before the target.
                if (position - 1 < if (AppSettings.isCompactSearchLayout()) 1 else 0) {
                    val createdAt = targetSite.createAt - 100 * 1000L
                    movedSite.createAt = createdAt
                } else {
                    // Integer midpoint between the previous tile and the target: 10000 and 20000
                    // give 15000.
                    val previousSite = getSiteAt(position - 1)!!
                    val createdAt = targetSite.createAt -
                            (targetSite.createAt - previousSite.createAt) / 2
                    movedSite.createAt = createdAt
                }
            }

            movedSite.markSynced()
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Refusing any move that involves the header keeps it fixed at position 0.
            if (viewHolder is HomeViewHolder || target is HomeViewHolder) return false
            // The delegate is called on every move step, not just once per drag.
            delegate.onItemLongClicked(viewHolder)
            // Only the views are reordered here; the Realm data changes once, in clearView.
            this@HomePageAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Do nothing
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder is HomeViewHolder) return 0
            // Tiles can be dragged in all four directions, and no swipe direction is enabled.
            return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // The holder is non-null when a drag state is reported, so its position is taken
                // as the drag origin.
                dragFromPosition = viewHolder!!.adapterPosition
                val site = getSiteAt(dragFromPosition)
                site ?: return
                // Passes the dragged tile and its site to the delegate as the drag begins; at the
                // header position nothing is passed.
                delegate.onItemClicked(viewHolder, site)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            // A negative adapter position means the holder is no longer bound, so the drop is
            // treated as no move.
            val toPosition =
                if (viewHolder.adapterPosition < 0) dragFromPosition
                else viewHolder.adapterPosition
            var isSitesUpdated = false
            if (dragFromPosition != toPosition) {
                val movedSite = getSiteAt(dragFromPosition)
                val targetSite = getSiteAt(toPosition)
                // Both lookups use the pre-drag list order: movedSite is the dragged site and
                // targetSite the one that held the drop position.
                if (movedSite != null && targetSite != null) {
                    val realm = AppGlobals.defaultRealm
                    realm.executeTransaction {
                        adjustSiteOrder(toPosition, movedSite, targetSite)
                    }
                }
                // Set whenever the positions differ, even if a lookup returned null and nothing
                // was written.
                isSitesUpdated = true
            }
            // The delegate hears about the end of every drag, with true only when the positions
            // differed.
            delegate.onSelectionChanged(isSitesUpdated)
        }
    }

    /**
     * View type 1 builds a site tile with the current scale; any other type builds the header with
     * the current headerHeight.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) SiteViewHolder.Factory.createViewHolder(parent, scale)
        else HomeViewHolder.createViewHolder(parent, headerHeight)
}
