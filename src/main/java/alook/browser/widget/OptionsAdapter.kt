/*
 * Binds each ItemSheetDialog entry to a ShortcutHolder row, colouring and highlighting it from the
 * dialog's parallel lists, and runs the entry's callback after the sheet closes.
 */
package alook.browser.widget

import alook.browser.utils.ThemeColors
import android.graphics.Color
import android.os.Handler
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.textColor
import alook.browser.utils.ThemeColors.textOnDark

@Suppress("unused")
class OptionsAdapter(private val dialog: ItemSheetDialog) : RecyclerView.Adapter<ShortcutHolder>() {
    override fun onBindViewHolder(holder: ShortcutHolder, position: Int) {
        holder.titleText.text = dialog.items[position]

        // Red wins over disabled; itemFlags and secondaryItemFlags must be at least as long as items.
        if (dialog.itemFlags[position]) {
            holder.titleText.textColor = Color.RED
        } else if (dialog.secondaryItemFlags[position]) {
            holder.titleText.textColor = 0xFF9E9E9E.toInt()
        } else {
            holder.titleText.textColor = textOnDark
        }

        // Matching is by label text, so every item equal to selectedItem is highlighted.
        holder.setHighlighted(dialog.selectedItem == dialog.items[position])

        holder.itemView.setOnClickListener {

            fun onDelayedItemSelected(i: Int) {
                // callbacks is indexed like items and receives the tapped position.
                dialog.callbacks[i](i)
            }

            // Disabled items only close the sheet
            if (!dialog.secondaryItemFlags[position]) {
                // The callback is posted 300 ms after dismiss() so it runs once the sheet has
                // begun closing; Handler() binds to the looper of the thread handling the click.
                Handler().postDelayed(
                        { onDelayedItemSelected(position) },
                        300
                )
            }

            dialog.dismiss()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutHolder {
        return ShortcutHolder.createHolder(parent)
    }

    override fun getItemCount(): Int {
        return dialog.items.size
    }
}
