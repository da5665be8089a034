/*
 * Binds SettingItem rows into a RecyclerView, with each item's type ordinal used as its view type
 * so that onCreateViewHolder builds the matching holder. onBindViewHolder first resolves the title
 * text (an Int is a string resource). It then fills in a header, a footer, one of two edit-text
 * layouts, or the general row with its icon, colour, switch, and click or options-sheet handling.
 * Switch toggles and option picks are written back into the SettingItem objects themselves, so the
 * list stays the record of current values.
 */
package alook.browser.setting

import alook.browser.hapticFeedback
import alook.browser.setHidden
import alook.browser.toUpper
import alook.browser.utils.ThemeColors
import alook.browser.widget.ItemSheetDialog
import alook.browser.UiUtils
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

open class SettingsAdapter(val fragment: SettingsFragment, allItems: List<SettingItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * At construction this is the same list object as the fragment's items, so the fragment's
     * insertItem and removeItem change it in place.
     */
    var items = allItems

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder maps the ordinal back; any type without its own branch there gets a
     * SettingItemViewHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // An Int title is taken as a string resource id; any other title is shown through
        // toString.
        val text = if (item.title is Int) UiUtils.getAppString(item.title) else item.title.toString()
        if (holder is HeaderHolder) {//分块标头
            holder.headerText.text = text.toUpper()
            holder.headerText.setHidden(text.isEmpty())
            // The first header is taller (0.382 of a cell) to pad the top of the list. The height
            // is set in both branches because a recycled holder may carry the other value.
            if (position == 0)
                holder.itemView.minimumHeight = (UiUtils.singleLineCellHeight * 0.382f).toInt()
            else
                holder.itemView.minimumHeight = (UiUtils.singleLineCellHeight * 0.2f).toInt()
        } else if (holder is FooterHolder) {//底部附加信息
            holder.footerText.text = text
            holder.footerText.setHidden(text.isEmpty())
            // Only the list's last footer gets 0.618 of a cell, as bottom padding; other footers
            // get 0.2.
            if (position == items.size - 1)
                holder.itemView.minimumHeight = (UiUtils.singleLineCellHeight * 0.618f).toInt()
            else
                holder.itemView.minimumHeight = (UiUtils.singleLineCellHeight * 0.2f).toInt()
        } else if (holder is EditItemViewHolder) {
            holder.titleContainer.setHidden(text.isEmpty())
            holder.titleTextView.text = text
            // The row's previous watcher goes first, so a recycled row writes only into its own item.
            holder.textWatcher?.let { holder.editText.removeTextChangedListener(it) }
            // The value is loaded before the new watcher is attached, so loading it is not
            // reported to the item; a value that is not a String shows as empty.
            holder.editText.setText(item.value as? String)
            // iconResId is used here as the hint's string resource; when it is null, the hint is
            // left untouched.
            item.iconResId?.let { iconResId -> holder.editText.hintResource = iconResId }
            holder.textWatcher = SearchTextWatcher(item).also { holder.editText.addTextChangedListener(it) }
        } else if (holder is EditItemViewHolder2) {
            holder.titleTextView.text = text
            holder.textWatcher?.let { holder.editText.removeTextChangedListener(it) }
            holder.editText.setText(item.value as? String)
            item.iconResId?.let { iconResId -> holder.editText.hintResource = iconResId }
            holder.textWatcher = SearchTextWatcher(item).also { holder.editText.addTextChangedListener(it) }
        } else if (holder is SettingItemViewHolder) {
            //是否有左侧的图标/位图
            val textLayoutParams = holder.textTextView.layoutParams as RelativeLayout.LayoutParams
            val extra = item.extra
            // With no extra, the image is hidden and the text starts at cellSideMargin; with an
            // extra, the text moves to commonMargin beside the image.
            textLayoutParams.marginStart = if (extra == null) {
                holder.imageView.setHidden(true)
                UiUtils.cellSideMargin
            } else {
                holder.imageView.setHidden(false)
                // An Int extra is a drawable resource, and any pending Glide load is cleared so it
                // cannot replace this image later. Any other extra is loaded by Glide, left
                // untinted and given the theme image alpha.
                if (extra is Int) {
                    Glide.with(holder.imageView).clear(holder.imageView)
                    holder.imageView.alpha = 1f
                    holder.imageView.imageResource = extra
                    if (item.enabled) holder.imageView.setColorFilter(ThemeColors.iconTintLight)
                    else holder.imageView.clearColorFilter()
                } else {
                    holder.imageView.clearColorFilter()
                    Glide.with(holder.imageView).load(extra).into(holder.imageView)
                    holder.imageView.alpha = ThemeColors.imageAlpha
                }
                UiUtils.commonMargin
            }
            holder.textTextView.layoutParams = textLayoutParams
            holder.textTextView.text = text
            // The first matching case wins. For example, an item that is both selected and not
            // visible is shown in red, not in the separator colour.
            val color = when {
                item.selected -> Color.RED
                !item.visible -> ThemeColors.separatorColor
                item is ButtonItem -> ThemeColors.highlightColor
                else -> ThemeColors.textOnDark
            }
            holder.textTextView.textColor = color
            //开关是有值的
            val switchOrChevron = holder.switch
            // The listener is detached before isChecked is set, so rebinding a recycled row does
            // not fire the previous item's callback.
            switchOrChevron.setOnCheckedChangeListener(null)
            // Only a Boolean true checks the switch; any other value, such as a String, leaves it
            // off.
            switchOrChevron.isChecked = item.value == true
            switchOrChevron.isEnabled = item.visible
            switchOrChevron.setOnCheckedChangeListener { buttonView, isChecked ->
                item.value = isChecked
                item.changeListener?.invoke(isChecked)
                buttonView.hapticFeedback()
            }
            //设置列表项的点击事件
            if (item.visible && (item.clickListener != null || item is OptionsItem)) {
                // Holds the last touch position, used as the sheet's anchor; the touch listener
                // returns false so the click still goes through.
                var rawX: Float? = null
                var rawY: Float? = null
                holder.rootView.setOnTouchListener { _, event ->
                    rawX = event.rawX
                    rawY = event.rawY
                    false
                }
                holder.rootView.setOnClickListener { v ->
                    if (item.clickListener != null)
                        item.clickListener?.invoke()
                    else if (item is OptionsItem) {
                        val dialog = ItemSheetDialog.createEmptyDialog(fragment.activity!!, v)
                        dialog.anchorX = rawX?.toInt()
                        dialog.anchorY = rawY?.toInt()
                        dialog.setTitle(text)
                        // The current value is compared as a String against the option strings.
                        dialog.selectedItem = item.value.toString()
                        (item as OptionsItem).options.forEach { option ->
                            dialog.addItem(option) {
                                item.changeListener?.invoke(option)
                                holder.detailTextView.text = option
                                item.value = option
                            }
                        }
                        dialog.show()
                    }
                }
            } else {
                holder.rootView.setOnTouchListener(null)
                holder.rootView.setOnClickListener(null)
            }
            // Every general row shows value.toString() as its detail text.
            holder.detailTextView.text = item.value.toString()
        }
    }

    /**
     * Header, Footer, TextView and EditText each have their own holder; every other type shares
     * the general row, which receives the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        SettingItemType.Header.ordinal -> HeaderHolder.factory.create(parent)
        SettingItemType.Footer.ordinal -> FooterHolder.factory.create(parent)
        SettingItemType.TextView.ordinal -> EditItemViewHolder.create(parent)
        SettingItemType.EditText.ordinal -> EditItemViewHolder2.createViewHolder(parent)
        else -> SettingItemViewHolder.createViewHolder(parent, viewType)
    }
}
