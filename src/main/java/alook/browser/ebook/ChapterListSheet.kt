/*
 * Shows a book's chapters in a bottom sheet, with a toolbar (sort toggle, author, done) above a
 * scrolling list, and reports the tapped chapter's index through selectCallback before closing.
 * The caller must set record before the view is built and selectCallback before any row is tapped.
 * The sort direction lives in the companion object, so every sheet shares it. The adapter and
 * displayIndex both use it to map between list positions and chapter indices, and
 * updateSheetPosition expands the sheet and centres the selected chapter, running again after each
 * sort toggle.
 */
package alook.browser.ebook

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.ebook.model.Book
import alook.browser.menu.SheetDialogFragment
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeLight
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors
import alook.browser.widget.ShortcutHolder
import alook.browser.widget.ToolbarLayout
import alook.browser.UiUtils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

class ChapterListSheet : SheetDialogFragment() {

    companion object SheetCompanion {
        /**
         * Held in the companion, so it outlasts any one sheet and applies to all of them, and only
         * onSortToggleClick changes it. When true, list position equals chapter index; when false,
         * the order is mirrored.
         */
        var sortDescending: Boolean = true
            private set

        fun refreshSheetPosition(sheet: ChapterListSheet) {
            sheet.updateSheetPosition()
        }

        private fun onSortToggleClick(
            sortToggleButton: TextView,
            fragment: ChapterListSheet,
            view: View
        ) {
            // Flip and relabel, then rebind every row so each row's captured click index follows
            // the new order, and re-centre on the selected chapter, whose position has moved.
            sortDescending = !sortDescending
            sortToggleButton.textResource = if (sortDescending) R.string.descending else R.string.ascending
            fragment.recyclerView.adapter?.notifyDataSetChanged()
            fragment.updateSheetPosition()
        }

        private fun onDoneClick(sheet: ChapterListSheet, view: View) {
            sheet.dismiss()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var fragmentRootView: FrameLayout
    lateinit var record: Book
    /**
     * A chapter index, not a list position, to highlight and scroll to.
     */
    var selectedIndex: Int = 0

    /**
     * Receives the tapped row's chapter index; reading it before assignment throws.
     */
    lateinit var selectCallback: (Int) -> Unit

    /**
     * Turns selectedIndex into an adapter position, the inverse of the mapping in
     * onBindViewHolder. With 10 chapters in ascending order, chapter 2 sits at position 10 - 1 - 2
     * = 7.
     */
    private fun displayIndex(): Int =
        if (sortDescending) selectedIndex else record.chapterCount - 1 - selectedIndex

    private fun updateSheetPosition() {
        // If the root is not inside a FrameLayout carrying a BottomSheetBehavior, these casts make
        // the method return without expanding or scrolling.
        val parentLayout = fragmentRootView.parent as? FrameLayout ?: return
        val params = parentLayout.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        val behavior = params.behavior as? BottomSheetBehavior<*> ?: return
        // Six and a half rows, so the last visible row is cut in half.
        behavior.setPeekHeight((6.5 * UiUtils.singleLineCellHeight).toInt())
        // The scroll below puts the selected row's top at offset, which centres the row, and it
        // needs recyclerView to have a measured height; at height 0 the offset becomes minus half
        // a row.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // For example, a height of 1080 and a row height of 132 give an offset of 474.
        val offset =
            recyclerView.height / 2 - singleLineCellHeight / 2
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            displayIndex(),
            offset
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pre-draw listener runs after layout and before drawing; it is handed the view, the
        // observer it is registered on, and this sheet.
        val viewTreeObserver = view.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(
            ReaderPreDrawListener(
                view,
                viewTreeObserver,
                this
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Without a context the Anko views cannot be built, so the superclass view is returned.
        val context: Context = context ?: return super.onCreateView(inflater, viewGroup, bundle)
        val view: FrameLayout =
            context.frameLayout {
                // Kept so updateSheetPosition can reach the bottom sheet container through this
                // view's parent.
                fragmentRootView = this
                layoutParams = FrameLayout.LayoutParams(matchParent,
                    matchParent
                )
                // Toolbar frame whose children overlap: sort toggle at the start, author centred,
                // done button at the end.
                ankoView({ ToolbarLayout(it, false, false) }, theme = 0) {
                    ankoView({ TextView(it, null) }, theme = 0) {
                        text =
                            AppGlobals.appContext.getString(if (sortDescending) R.string.descending else R.string.ascending)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setStrokeLight()
                        setTextColor(
                            ThemeColors.createButtonColors(
                                ThemeColors.highlightColor,
                                ThemeColors.linkColor,
                                ThemeColors.separatorColor
                            )
                        )
                        setPadding(dip(12), 0, dip(12),
                            0
                        )
                        setBorderlessBackground()
                        setOnClickListener { onSortToggleClick(this, this@ChapterListSheet, it) }
                    }.apply { layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply { marginStart = commonMargin } }
                    ankoView({ TextView(it, null) }, theme = 0) {
                        // Reading record here is why it must be set before onCreateView.
                        text = BookConfig.autoConvert.convert(record.author)
                        textColor = ThemeColors.textOnDark
                        textSize = 18f
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = Gravity.CENTER
                        setStrokeMedium()
                    }.apply {
                        layoutParams =
                            FrameLayout.LayoutParams(matchParent,
                                wrapContent
                            ).apply {
                                gravity = Gravity.CENTER
                                // The 80dp side margins keep the centred author clear of both
                                // buttons, and a longer name is ellipsized.
                                setMargins(
                                    dip(80),
                                    0,
                                    dip(80),
                                    0
                                )
                            }
                    }
                    ankoView({ TextView(it, null) }, theme = 0) {
                        text = AppGlobals.appContext.getString(R.string.done)
                        gravity = Gravity.CENTER
                        setTextSizeSp(17.5f)
                        singleLine = true
                        setStrokeMedium()
                        setTextColor(
                            ThemeColors.createButtonColors(
                                ThemeColors.highlightColor,
                                ThemeColors.linkColor,
                                ThemeColors.separatorColor
                            )
                        )
                        setPadding(dip(12), 0, dip(12),
                            0
                        )
                        setBorderlessBackground()
                        setOnClickListener { onDoneClick(this@ChapterListSheet, it) }
                    }.apply { layoutParams = FrameLayout.LayoutParams(wrapContent, matchParent).apply { marginEnd = commonMargin
                        gravity = Gravity.END
                    } }
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent,
                        UiUtils.bottomBarHeight
                    )
                }
                // Stored in the field so the companion's toggle handler and updateSheetPosition
                // can reach it.
                recyclerView = recyclerView {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    adapter = ChapterAdapter()
                }.apply {
                    // A top margin equal to the toolbar height puts the list just below it in the
                    // shared frame.
                    layoutParams = FrameLayout.LayoutParams(matchParent,
                        matchParent
                    ).apply { topMargin = UiUtils.bottomBarHeight }
                }
            }
        return view
    }

    /**
     * One row per chapter of record, read afresh on each bind.
     */
    private inner class ChapterAdapter : RecyclerView.Adapter<ShortcutHolder>() {
        override fun getItemCount(): Int {
            return record.chapterCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutHolder {
            return ShortcutHolder.createHolder(parent)
        }

        override fun onBindViewHolder(holder: ShortcutHolder, position: Int) {
            // Mirrored when ascending; with 10 chapters, position 0 shows chapter 9.
            var index = position
            if (!sortDescending) {
                index = record.chapterCount - index - 1
            }
            holder.setHighlighted(selectedIndex == index)
            holder.titleText.text =
                BookConfig.autoConvert.convert(record.chapters[index].title)
            // The listener captures the index computed at bind time, which is why a sort toggle
            // must rebind every row.
            holder.rootView.setOnClickListener { onItemClick(this@ChapterListSheet, index, it) }
        }

        private fun onItemClick(
            sheet: ChapterListSheet,
            index: Int,
            view: View
        ) {
            // The callback runs before dismiss, while the sheet is still attached.
            sheet.selectCallback(index)
            sheet.dismiss()
        }
    }
}
