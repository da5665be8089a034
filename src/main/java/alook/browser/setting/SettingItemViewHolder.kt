/*
 * Builds and holds the views of a single-line settings row whose layout depends on the type passed
 * as viewType. The factory compares viewType with SettingItemType ordinals, so the view types it
 * receives must be those ordinals. Switch rows show a switch instead of detail text, Label rows
 * show detail text with no arrow, Button rows hide the end group and center the title, and every
 * other type shows detail text plus a forward arrow. The finished views go to the constructor so
 * binding can fill them.
 */
package alook.browser.setting

import alook.browser.UiUtils.cellSideMargin
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.searchEngineIconSize
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.singleLineCellHeight
import alook.browser.UiUtils.TwoDP
import alook.browser.R
import alook.browser.setHidden
import alook.browser.setRoundedBackground
import alook.browser.setSelectableBackground
import alook.browser.utils.ThemeColors
import alook.browser.widget.SafeImageView
import alook.browser.UiUtils

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SettingItemViewHolder(
    itemView: View,
    val rootView: View,
    val imageView: ImageView,
    val textTextView: TextView,
    val detailTextView: TextView,
    val switch: Switch,
) : RecyclerView.ViewHolder(itemView) {

    companion object SettingViewHolderFactory {
        fun createViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SettingItemViewHolder {
            // Builder lambdas assign these, which is how the views get out of the DSL and into the
            // constructor.
            lateinit var imageView: ImageView
            lateinit var textTextView: TextView
            lateinit var detailTextView: TextView
            lateinit var switchView: Switch
            lateinit var rootView: RelativeLayout

            val isSwitch = viewType == SettingItemType.Switch.ordinal
            val isLabel = viewType == SettingItemType.Label.ordinal
            val isButton = viewType == SettingItemType.Button.ordinal

            val container = AnkoContext.create(parent.context, parent).frameLayout {
                backgroundColor = ThemeColors.cardOutline
                // The fixed singleLineCellHeight gives every row type, Button included, the same
                // one-line height.
                layoutParams = FrameLayout.LayoutParams(matchParent, singleLineCellHeight)

                rootView = relativeLayout {
                    setSelectableBackground()

                    imageView = imageView {
                        // The icon is hidden for every type here, so showing it is left to whoever
                        // binds the row.
                        setHidden(true)
                        // This id lets the title place itself after the icon through END_OF.
                        id = R.id.settings_image_view
                        scaleType = ImageView.ScaleType.CENTER
                        setRoundedBackground(TwoDP)
                    }.lparams(searchEngineIconSize, searchEngineIconSize) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        marginStart = sideMargin
                    }

                    textTextView = textView {
                        // Button titles are larger, centered and cut in the middle so both ends
                        // stay visible; other titles are cut at the end.
                        textSize = if (isButton) 17f else 16f
                        maxLines = 1
                        ellipsize =
                            if (isButton) TextUtils.TruncateAt.MIDDLE else TextUtils.TruncateAt.END
                        gravity = if (isButton) Gravity.CENTER else Gravity.LEFT
                    }.lparams(matchParent, wrapContent) {
                        // A Button title is centered in the whole row; other titles sit between
                        // the icon and the end group.
                        if (isButton) {
                            setPadding(dip(12), 0, dip(12), 0)
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        } else {
                            marginStart = cellSideMargin
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            // START_OF the end group keeps a long title from running under the
                            // detail, arrow or switch.
                            addRule(RelativeLayout.START_OF, R.id.settings_end_items)
                            addRule(RelativeLayout.END_OF, R.id.settings_image_view)
                        }
                    }

                    linearLayout {
                        id = R.id.settings_end_items
                        // Button rows hide the whole end group, so the centered title has the row
                        // to itself.
                        setHidden(isButton)

                        detailTextView = textView {
                            textColor = ThemeColors.tintColor
                            textSize = 15f
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            // Switch rows show the switch in place of the detail text.
                            setHidden(isSwitch)
                            // Capped at 240dp so a long detail still leaves room for the title.
                            maxWidth = dip(240)
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                            // Label rows get an end margin on the detail, since no arrow follows
                            // it.
                            if (isLabel) {
                                marginEnd = commonMargin
                            }
                        }

                        // The arrow is added for every type except Switch and Label; Button rows
                        // get one too, but inside the hidden group.
                        if (isSwitch.not() && isLabel.not()) {
                            ankoView({ SafeImageView(it) }, theme = 0) {
                                scaleType = ImageView.ScaleType.CENTER
                                imageResource = R.drawable.ic_cell_right_forward_arrow
                                setColorFilter(ThemeColors.disabledColor)
                            }.lparams(UiUtils.dpToPxRounded(25), matchParent) {
                                gravity = Gravity.END
                            }
                        }

                        // Every type gets a switch, so the holder always has one to hand out; it
                        // is visible only for Switch rows.
                        switchView = ankoView({ ThemeSwitch(it) }, theme = 0) {
                            setHidden(isSwitch.not())
                        }.lparams(wrapContent, matchParent)
                    }.lparams(wrapContent, matchParent) {
                        // Pinned to the end edge; the title's START_OF rule refers to this group
                        // by its id.
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        marginEnd = commonMargin
                    }
                }.lparams(matchParent, matchParent)
            }

            return SettingItemViewHolder(
                itemView = container,
                rootView = rootView,
                imageView = imageView,
                textTextView = textTextView,
                detailTextView = detailTextView,
                switch = switchView
            )
        }
    }
}
