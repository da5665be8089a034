/*
 * Callbacks for a home list item: a click with its Site, a long click, a selection-mode change and
 * a URL click.
 */
package alook.browser.homepage;

import alook.browser.model.Site;

import androidx.recyclerview.widget.RecyclerView;

public interface HomeFragmentAdapterDelegate {
    void onItemClicked(RecyclerView.ViewHolder holder, Site site);

    void onItemLongClicked(RecyclerView.ViewHolder holder);
    void onSelectionChanged(boolean isSelectMode);

    void onUrlClicked(String url);
}
