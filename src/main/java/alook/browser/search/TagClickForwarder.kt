/*
 * Forwards tag events to the search fragment: a click picks the keyword as a suggestion, and a
 * fill puts it in the input.
 */
package alook.browser.search

import alook.browser.widget.TagGroup

class TagClickForwarder internal constructor(private val host: SearchFragment) : TagGroup.OnTagClickListener {

    override fun onTagClick(keyword: String) {
        host.onSuggestionPicked(keyword)
    }

    override fun onTagFill(keyword: String) {
        host.setInputText(keyword, host.showingDefaults)
    }
}
