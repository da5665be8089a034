/*
 * A search screen: a text field with inline domain autocomplete, a list of search suggestions, a
 * chosen site, a copied URL and matching history sites, and a toolbar of quick-input buttons and
 * search engine icons. Each edit goes through onTextChange, which updates the buttons, reruns the
 * history query into sites and, after a 100 ms pause, starts a background fetch whose JSON reply
 * comes back through messageHandler. The fragment and its inner SuggestionAdapter share sites,
 * suggestions, showingDefaults, selectedSite and lastCopiedText, and the adapter reads all of them
 * again on each bind. onCreateView builds every view that the later callbacks use, and onResume
 * attaches the listeners and fills sites before the adapter is attached.
 */
package alook.browser.search

import alook.browser.widget.alert
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.searchEngineIconSize
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.AppGlobals
import alook.browser.DarkModeManager
import alook.browser.R
import alook.browser.copyToClipboard
import alook.browser.getClipboardText
import alook.browser.getOrigin
import alook.browser.hideChildren
import alook.browser.model.OpenSearchEngine
import alook.browser.model.Site
import alook.browser.model.SiteRepository
import alook.browser.normalizeUrl
import alook.browser.setBorderlessBackground
import alook.browser.setLongClickTipMenu
import alook.browser.setRoundedBackground
import alook.browser.settings.AppSettings
import alook.browser.settings.BrowserSettingActivity
import alook.browser.showChildren
import alook.browser.toUri
import alook.browser.urlDecode
import alook.browser.utils.DrawableFactory
import alook.browser.utils.KeyboardUtils
import alook.browser.utils.ThemeColors
import alook.browser.widget.SafeImageView
import alook.browser.widget.SwipeItemViewHolder
import alook.browser.widget.ToolbarLayout
import alook.browser.UiUtils

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import autocomplete.domains.provider.core.Domain
import autocomplete.domains.provider.core.DomainAutocomplete

import com.bumptech.glide.Glide

import io.realm.Case
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.where

import kotlin.concurrent.thread

import mozilla.components.ui.autocomplete.InlineAutocompleteEditText

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.withAlpha
import org.jetbrains.anko.wrapContent
import org.json.JSONArray
import org.json.JSONException

class SearchFragment : Fragment() {

    /**
     * Assigned in onCreateView; the scroll listener and onResume read it, and refreshAdapter
     * attaches or redraws the adapter on it.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var urlView: InlineAutocompleteEditText
    /**
     * Filled only by queryHistory; getItemCount reads it, so queryHistory must run before the
     * adapter is attached, as onResume does.
     */
    lateinit var sites: RealmResults<Site>

    /**
     * Read once when the fragment is created; it sets the side the input bar sits on, the list's
     * reversed layout and whether refreshAdapter reattaches the adapter.
     */
    private var useBottomBar = AppSettings.isSearchAtBottom

    private var suggestionAdapter: SuggestionAdapter = SuggestionAdapter()

    private lateinit var clearButton: ImageButton
    private lateinit var actionButton: Button
    private lateinit var searchEngineScrollView: HorizontalScrollView
    private val suggestionButtons = ArrayList<Button>()

    /**
     * Starts as an empty thread so that startSuggestionThread can always call isAlive without a
     * null check.
     */
    private var suggestionThread = thread {}
    /**
     * Shown in list row 1 only while set; every text change that is not suppressed clears it.
     */
    var selectedSite: Site? = null
    /**
     * A normalized URL taken from the clipboard in onResume and shown in list row 2; text changes
     * clear it.
     */
    var lastCopiedText: String? = null
        private set
    private var suggestions: List<String> = ArrayList()
    /**
     * True when suggestions holds recent search history rather than fetched results; it picks the
     * icon in row 0 and what onClearHistory does.
     */
    internal var showingDefaults: Boolean = false
    var delegate: SearchFragmentDelegate? = null
    /**
     * The last raw text typed; it filters stale suggestion replies, decides whether the delayed
     * fetch still runs, and is put back into the field on resume.
     */
    var currentInput = ""

    // false skips the history and suggestion lookup for the next text change only
    private var suppressTextChange = true

    /**
     * Runs on the thread that creates the fragment and receives fetch results from the suggestion
     * thread. The payload is a JSON array whose first element is the query and whose second is the
     * list, e.g. ["cat", ["cats", "cat food"]] gives the suggestions cats and cat food.
     */
    @SuppressLint("HandlerLeak")
    private val messageHandler: Handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                val result = msg.obj.toString()
                if (result.isNotEmpty()) {
                    try {
                        val instance = JSONArray(result)
                        // At least two elements are needed because both index 0 and index 1 are
                        // read.
                        if (instance.length() > 1) {
                            val queryJson = instance.get(0) as String
                            // drop results for a query that is no longer current
                            if (currentInput != queryJson) {
                                return
                            }
                            val list = instance.get(1) as JSONArray
                            val suggestions: MutableList<String> = ArrayList()
                            val listLen = list.length()
                            if (listLen > 0) {
                                for (i in 0 until listLen) {
                                    suggestions.add(list.get(i).toString())
                                }
                            }
                            // false marks these as fetched results, so row 0 shows the engine icon
                            // instead of the delete icon.
                            setSuggestions(suggestions, false)
                            refreshAdapter()
                        }
                    } catch (e: JSONException) {
                        // no-op
                    }
                }
            }
        }

    /**
     * Puts recent search history back as the default suggestions and redraws; used after a history
     * entry is deleted.
     */
    internal fun resetSuggestions() {
        setSuggestions(SearchHistory.getRecentSearchHistory(), true)
        refreshAdapter()
    }

    /**
     * originalText is the typed text and sets whether the clear button shows; text sets the action
     * label. Empty gives Cancel, text that normalizes to a non-empty URL gives Go, anything else
     * gives Search.
     */
    private fun updateButtons(
        originalText: String,
        text: String
    ) {
        clearButton.visibility = if (originalText.isEmpty()) View.GONE else View.VISIBLE
        actionButton.setText(
            if (text.isEmpty()) {
                R.string.cancel
            } else {
                text.normalizeUrl?.let { if (it.isNotEmpty()) R.string.go else R.string.search }
                    ?: R.string.search
            }
        )

        if (!AppSettings.isHideQuickInput) {
            val range = if (originalText.isEmpty()) 0..1 else 2..4
            for (i in suggestionButtons.indices) {
                val button = suggestionButtons[i]
                button.visibility = if (i in range) View.VISIBLE else View.GONE
            }
        }
    }

    private fun onFilter(
        input: String,
        inlineAutoView: InlineAutocompleteEditText?
    ) {
        // Domain autocomplete runs only for inputs of 1 to 4 characters with the setting on;
        // longer inputs get no new autocomplete result.
        if (input != "" &&
            input.length <= 4 &&
            AppSettings.isAutoComplete
        ) {
            // Receives at most one domain, because the loop below breaks after the first match.
            val domains: ArrayList<Domain> = ArrayList()
            AppGlobals.runSafely {
                val query =
                    AppGlobals
                        .defaultRealm
                        .where<Site>()
                        .contains("url", input)
                        .sort("latestVisit", Sort.DESCENDING)
                        .limit(20)
                // Scans up to the 20 most recently visited sites whose url contains the input and
                // keeps the first whose origin begins with it. For input "git", a site whose
                // origin starts with "git" is offered, while one that only contains "git" later in
                // the url is skipped.
                for (site in query.findAll()) {
                    val origin = site.url.getOrigin
                    if (origin.startsWith(input)) {
                        domains.add(Domain.create(origin))
                        break
                    }
                }
            }

            // The match still runs when domains is empty, and the field receives whatever result
            // DomainAutocomplete returns.
            val autocompleteResult = DomainAutocomplete.match(input, domains)
            inlineAutoView?.applyAutocompleteResult(
                InlineAutocompleteEditText.AutocompleteResult(
                    autocompleteResult.text
                ) { autocompleteResult.url }
            )
        }
    }

    /**
     * Submits the autocompleted text when it is non-empty, otherwise the raw field text. The
     * action button calls this too, so Cancel on an empty field submits "".
     */
    private fun onCommit() {
        val text =
            urlView.autocompleteResult.formattedText
                .takeIf { it != "" } ?: urlView.text.toString()
        submitQuery(text)
    }

    /**
     * Setting empty text goes through onTextChange, which hides the clear button and relabels the
     * action button as Cancel.
     */
    private fun clearInput() {
        urlView.setText("")
        urlView.requestFocus()
    }

    /**
     * In bottom-bar mode the adapter is reassigned, which makes the list bind every row again; in
     * top mode a data-set notification redraws it.
     */
    private fun refreshAdapter() {
        if (useBottomBar) {
            recyclerView.adapter = suggestionAdapter
        } else {
            suggestionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * When deleted, the flag is cleared before setText so the resulting onTextChange skips its
     * lookup and keeps the just-restored history defaults visible. The cursor then goes to the end
     * of the inserted text.
     */
    fun setInputText(
        suggestion: String,
        deleted: Boolean
    ) {
        if (deleted) {
            suppressTextChange = false
            SearchHistory.removeRecentSearch(suggestion)
            resetSuggestions()
        }
        urlView.setText(suggestion)
        urlView.setSelection(suggestion.length)
    }

    /**
     * Saves the engine bar's horizontal scroll offset so that onResume can restore it.
     */
    override fun onPause() {
        super.onPause()
        SearchHistory.setSearchIndex(searchEngineScrollView.scrollX)
        delegate?.onSearchFragmentPaused()
    }

    /**
     * Builds the URL with the default engine, records the query in search history and logs the
     * event with no specific engine.
     */
    fun onSuggestionPicked(suggestion: String) {
        val str = SearchEngines.getDefaultEngine().buildSearchUrl(suggestion)
        SearchHistory.recordSearch(suggestion)
        SearchHistory.logSearchEvent(null)
        delegate?.openUrl(str)
    }

    /**
     * Hides the keyboard first; a null query is passed to the delegate as "".
     */
    fun submitQuery(s: String?) {
        KeyboardUtils.hideKeyboard(urlView)
        delegate?.onInputSubmitted(s ?: "")
    }

    fun openSite(site: Site) {
        delegate?.openUrl(site.url)
    }

    /**
     * Stores the values only; callers must call refreshAdapter to show them.
     */
    fun setSuggestions(
        sugs: List<String>,
        showDefaults: Boolean
    ) {
        suggestions = sugs
        showingDefaults = showDefaults
    }

    /**
     * The buttons and currentInput update on every call. A false suppressTextChange is reset to
     * true and the rest is skipped, so the suppression covers one change only.
     */
    private fun onTextChange(
        originalText: String,
        text: String
    ) {
        updateButtons(originalText, text)
        currentInput = originalText
        if (!suppressTextChange) {
            suppressTextChange = true
            return
        }
        // The history query runs at once, while the network suggestion fetch waits for the delay
        // below.
        queryHistory(originalText)
        if (AppSettings.isShowSearchSuggest) {
            // Debounce: after 100 ms the fetch starts only if the input has not changed, so typing
            // "a", "ab", "abc" quickly fetches only for "abc".
            Handler().postDelayed(
                {
                    if (originalText == currentInput) {
                        startSuggestionThread(originalText)
                    }
                },
                100
            )
        }
        // Clears the chosen site, copied URL and suggestions, so only history rows remain until
        // fetched suggestions arrive.
        selectedSite = null
        lastCopiedText = null
        setSuggestions(ArrayList(), false)
        refreshAdapter()
    }

    private fun startSuggestionThread(query: String) {
        // Interrupts a fetch still running, and the handler's currentInput check drops any reply
        // it still sends.
        if (suggestionThread.isAlive) {
            suggestionThread.interrupt()
        }
        // No fetch runs for an empty query or one starting with "/", e.g. "/tmp".
        if (query.isNotEmpty() && (!query.startsWith("/") || query.startsWith(" "))) {
            suggestionThread =
                thread {
                    // The fetch runs off the main thread, and its result reaches the main thread
                    // only through messageHandler.
                    val obj = SuggestionFetcher().fetch(query)
                    val msg = Message.obtain()
                    msg.obj = obj
                    messageHandler.sendMessage(msg)
                }
        }
    }

    /**
     * Chooses the history rows. Empty input gives recent sites or unuploaded sites depending on a
     * setting. Non-empty input with history matching on gives sites whose title or url contains
     * it, ignoring case, newest first. Otherwise it gives unuploaded sites. It only assigns sites,
     * and callers redraw.
     */
    private fun queryHistory(input: String) {
        val results: RealmResults<Site> =
            if (input.isEmpty()) {
                if (AppSettings.isShowHistoryOnSearchStart) {
                    SiteRepository.getRecentSites()
                } else {
                    SiteRepository.getUnuploadedSites()
                }
            } else if (AppSettings.isMatchHistoryWhenSearch) {
                AppGlobals
                    .defaultRealm
                    .where<Site>()
                    .contains("title", input, Case.INSENSITIVE)
                    .or()
                    .contains("url", input, Case.INSENSITIVE)
                    .sort("latestVisit", Sort.DESCENDING)
                    .findAll()
            } else {
                SiteRepository.getUnuploadedSites()
            }
        sites = results
    }

    fun onSiteDeleted(site: Site) {
        // Deletes the site, reruns the history query for the current input and redraws, so the
        // removed row disappears.
        val deleteSite = {
            SiteRepository.deleteSiteIfSynced(site)
            queryHistory(currentInput)
            refreshAdapter()
        }
        // A bookmarked site needs confirmation in a dialog; any other site is deleted at once.
        if (site.hasBookmark()) {
            requireActivity().alert(R.string.delete_this_bookmark_, null) {
                positiveButton(android.R.string.ok, CallbackDialogAction(deleteSite))
                negativeButton(android.R.string.cancel, NoOpCancelAction)
            }
        } else {
            deleteSite()
        }
    }

    fun onClearHistory(showingHistory: Boolean) {
        // While default history is shown, the button offers to clear all history. Otherwise it
        // opens the browser settings.
        if (showingHistory) {
            requireActivity().alert(
                R.string.turn_off_search_history_hint,
                R.string.clear_all_history_
            ) {
                positiveButton(android.R.string.yes, ClearHistoryAction(this@SearchFragment))
                negativeButton(android.R.string.cancel, NoOpCancelAction)
            }
        } else {
            // Set before the settings screen opens so that the screen can read it and highlight
            // the search engine section.
            BrowserSettingActivity.highlightSearchEngines = true
            AppGlobals.currentActivity?.openBrowserSettings()
        }
    }

    override fun onResume() {
        super.onResume()
        // Puts the previous input back, URL-decoded. On the first resume this setText runs before
        // any listener is attached, so it triggers no lookup.
        urlView.setText(currentInput.urlDecode())
        urlView.setOnFilterListener(::onFilter)
        urlView.setOnCommitListener(::onCommit)
        urlView.setOnTextChangeListener(::onTextChange)
        // Focus and the keyboard wait 35 ms, which lets the field be laid out before the keyboard
        // is requested.
        UiUtils.runDelayed(35) {
            urlView.requestFocus()
            KeyboardUtils.showKeyboard(urlView)
        }
        // Fills sites before the adapter is attached below, since getItemCount reads it.
        queryHistory(currentInput)
        if (currentInput.isEmpty()) {
            setSuggestions(SearchHistory.getRecentSearchHistory(), true)
        }
        val clipboardText = getClipboardText()
        // Clipboard text is offered only when it differs from the last one remembered and
        // normalizes to a URL. The raw text is remembered, so the same clip is not offered again
        // on the next resume.
        if (SearchHistory.getLastCopy() != clipboardText && clipboardText != null) {
            val copiedUrl = clipboardText.normalizeUrl
            if (copiedUrl != null) {
                lastCopiedText = copiedUrl
                SearchHistory.setLastCopy(clipboardText)
            }
        }
        recyclerView.adapter = suggestionAdapter
        // Scrolling is posted so it runs after the engine bar is laid out; an offset of 0 needs no
        // scroll.
        if (SearchHistory.getSearchIndex() != 0) {
            searchEngineScrollView.post {
                searchEngineScrollView.scrollTo(SearchHistory.getSearchIndex(), 0)
            }
        }
        // Loads the domain list that onFilter's DomainAutocomplete.match uses.
        DomainAutocomplete.load(context!!)
    }

    /**
     * Inserts the quick text at the cursor in the typed text and puts the cursor after it.
     */
    private fun insertQuickInput(s: String) {
        val cursorIndex = urlView.selectionStart
        var input = s
        // Avoids a double dot: "example." plus ".com" inserts "com" at index 8, giving
        // "example.com" with the cursor at 11.
        if (input == ".com" && urlView.originalText.endsWith(".")) {
            input = "com"
        }
        val query = StringBuilder(urlView.originalText)
        query.insert(cursorIndex, input)
        urlView.setText(query.toString())
        urlView.setSelection(cursorIndex + input.length)
    }

    /**
     * Searches the typed text with the tapped engine, then records and logs the search under that
     * engine.
     */
    private fun searchWithEngine(engine: OpenSearchEngine) {
        val url = engine.buildSearchUrl(urlView.originalText)
        delegate?.openUrl(url)
        SearchHistory.recordSearch(urlView.originalText)
        SearchHistory.logSearchEvent(engine)
    }

    /**
     * Lists three fixed header rows, suggestions, the chosen site and the copied URL, then one row
     * for each site in sites.
     */
    inner class SuggestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * With 5 sites there are 8 rows; position 4 shows sites[1].
         */
        override fun getItemCount(): Int = sites.size + 3

        /**
         * Positions 0, 1 and 2 get their own view types and every site row shares type 3, matching
         * the companion constants.
         */
        override fun getItemViewType(position: Int): Int = if (position < 3) position else 3

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder =
            when (viewType) {
                0 -> ImageSearchViewHolder.create(parent)
                1 -> HistoryViewHolder.create(parent)
                2 -> SwipeItemViewHolder.create(parent, false, true)
                else -> SwipeItemViewHolder.create(parent, true, true)
            }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // Only the suggestion and copied-URL rows set a click target and listener, and they
            // are applied once at the end of the method.
            var clickHandler: View? = null
            var clickListener: View.OnClickListener? = null
            when (position) {
                0 -> {
                    // An empty row hides its children instead of being removed, which keeps the
                    // header positions fixed at 0, 1 and 2.
                    if (suggestions.isEmpty()) {
                        holder.itemView.hideChildren()
                    } else {
                        holder.itemView.showChildren()
                        val vh = holder as ImageSearchViewHolder
                        vh.tagLayout.tags = suggestions
                        vh.tagLayout.setOnTagClickListener(TagClickForwarder(this@SearchFragment))
                        // Default history shows a delete icon that asks to clear history; fetched
                        // suggestions show the default engine's icon.
                        if (showingDefaults) {
                            vh.actionImageView.setImageResource(R.drawable.ic_delete_outline)
                            vh.actionImageView.setColorFilter(ThemeColors.toolbarIcon)
                        } else {
                            vh.actionImageView.clearColorFilter()
                            Glide.with(vh.actionImageView).load(SearchEngines.getDefaultEngine().readIconUrl()).into(vh.actionImageView)
                        }
                        clickHandler = vh.actionView
                        clickListener = View.OnClickListener { onClearHistory(showingDefaults) }
                    }
                }
                1 -> {
                    val selected = selectedSite
                    if (selected == null) {
                        holder.itemView.hideChildren()
                    } else {
                        holder.itemView.showChildren()
                        val vh = holder as HistoryViewHolder
                        // A site without a title shows the host of its url instead.
                        vh.titleTextView.text = selected.title ?: selected.url.toUri().host
                        vh.urlTextView.text = selected.url.urlDecode()
                        vh.copyButton.setOnClickListener {
                            activity?.let { currentActivity -> currentActivity.copyToClipboard(selected.url) }
                        }
                        vh.editButton.setOnClickListener { delegate?.editUrl(selected.url) }
                    }
                }
                2 -> {
                    // Hidden when no URL was copied or the copied URL is empty; tapping it submits
                    // the copied URL.
                    if (lastCopiedText == null || lastCopiedText!!.isEmpty()) {
                        holder.itemView.hideChildren()
                    } else {
                        holder.itemView.showChildren()
                        val vh = holder as SwipeItemViewHolder
                        vh.imageView.setImageResource(R.drawable.m_copy)
                        vh.imageView.setColorFilter(ThemeColors.highlightColor)
                        vh.textTextView.text = lastCopiedText?.let { it.urlDecode() }
                        vh.detailTextView.setText(R.string.last_website_copied)
                        clickHandler = vh.rootView
                        clickListener = View.OnClickListener { submitQuery(lastCopiedText) }
                    }
                }
                else -> {
                    val vh = holder as SwipeItemViewHolder
                    // Site rows start at position 3; a null entry leaves the row unbound.
                    val site = sites[position - 3] ?: return
                    vh.bindSite(site)
                    vh.setTrailingIconVisible(site.hasBookmark())
                    vh.imageButton.setImageResource(R.drawable.ic_bookmarked)
                    vh.rootView.setOnClickListener { openSite(site) }
                    vh.deleteBtn.setOnClickListener { onSiteDeleted(site) }
                    // The long-press menu offers opening in the background and deleting, and
                    // ChoiceHandler handles the choice for this site.
                    vh.rootView.setLongClickTipMenu(
                        listOf(R.string.open_in_background, R.string.delete),
                        ChoiceHandler(site, this@SearchFragment)
                    )
                }
            }
            clickHandler?.setOnClickListener(clickListener)
        }
    }

    /**
     * Name the view types that getItemViewType returns as bare numbers.
     */
    companion object {
        const val SUGGESTION_TYPE: Int = 0
        const val EDIT_SITE_TYPE: Int = 1
        const val COPY_TEXT_TYPE: Int = 2
        const val SITE_TYPE: Int = 3
    }

    /**
     * Sets the initial button state from the restored input before any text change has fired.
     */
    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        val input = currentInput
        updateButtons(input, input)
    }

    /**
     * Builds the screen in code: the input bar with action and clear buttons, the result list and
     * a toolbar of quick inputs and engine icons. It returns no view when no context is attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val context = context ?: return null
        return context.frameLayout {
            lparams(matchParent, matchParent)
            backgroundColor = ThemeColors.toolbarColor
            relativeLayout {
                backgroundColor = ThemeColors.backgroundPrimary
                actionButton = ankoView({ Button(it, null) }, theme = 0) {
                    singleLine = true
                    setAllCaps(false)
                    setPadding(0, 0, 0, 0)
                    id = R.id.search_fragment_cancel_btn
                    setTextColor(ThemeColors.createTintStateList(ThemeColors.toolbarIcon, ThemeColors.toolbarIcon.withAlpha(50)))
                    setText(R.string.cancel)
                    background = null
                    textSize = 14f
                    setOnClickListener { onCommit() }
                }.lparams(dip(58), matchParent) {
                    // The 58 dp action button holds the end side, and the input field is laid out
                    // to its start.
                    alignParentEnd()
                    centerVertically()
                }
                urlView = ankoView({ InlineAutocompleteEditText(it) }, theme = 0) {
                    textSize = 14.5f
                    setSelectAllOnFocus(true)
                    textColor = ThemeColors.textOnDark
                    hintTextColor = -6381922
                    imeOptions = 318767106
                    singleLine = true
                    if (Build.VERSION.SDK_INT >= 26) {
                        setImportantForAutofill(2)
                    }
                    background = DrawableFactory.createRoundedRect(ThemeColors.cardBackground, dip(8))
                    id = R.id.search_fragment_input_view
                    setHint(R.string.search_or_enter_address)
                    // The 32 dp end padding leaves room for the 32 dp clear button that is drawn
                    // over the field's end.
                    setPaddingRelative(dip(8), 0, dip(32), 0)
                }.lparams(matchParent, dip(32)) {
                    centerVertically()
                    addRule(RelativeLayout.START_OF, R.id.search_fragment_cancel_btn)
                    alignParentStart()
                    marginStart = commonMargin
                }
                clearButton = imageButton(R.drawable.ic_clear) {
                    background = null
                    setOnClickListener { clearInput() }
                    if (DarkModeManager.isDarkOrNightMode()) {
                        setColorFilter(ThemeColors.separatorColor)
                    }
                }.lparams(dip(32), matchParent) {
                    // Aligned to the input field's end, so it sits inside the field's end padding.
                    centerVertically()
                    addRule(RelativeLayout.ALIGN_END, R.id.search_fragment_input_view)
                }
                view {
                    backgroundColor = ThemeColors.backgroundSecondary
                }.lparams(matchParent, 1) {
                    alignParentBottom()
                }
            }.lparams(matchParent, bottomBarHeight) {
                if (useBottomBar) {
                    gravity = Gravity.BOTTOM
                }
            }
            recyclerView = recyclerView {
                // Reversed in bottom-bar mode, so the header rows sit next to the input bar at the
                // bottom.
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, useBottomBar)
                addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                        ) {
                            // hide the keyboard once the user starts dragging the list
                            if (newState == 1) {
                                KeyboardUtils.hideKeyboard(urlView)
                            }
                        }
                    }
                )
            }.lparams(matchParent, matchParent) {
                // Bottom-bar mode leaves two bar heights below the list, for the toolbar and the
                // input bar. Top mode leaves one bar above for the input and one below for the
                // toolbar.
                if (useBottomBar) {
                    bottomMargin = bottomBarHeight * 2
                } else {
                    topMargin = bottomBarHeight
                    bottomMargin = bottomBarHeight
                }
            }
            ankoView({ ToolbarLayout(it, true, false) }, theme = 0) {
                backgroundColor = if (DarkModeManager.isDarkOrNightMode()) ThemeColors.backgroundPrimary else 0xf7f7f7.opaque
                searchEngineScrollView = horizontalScrollView {
                    val cornerRadius = dip(2)
                    linearLayout {
                        // With quick input hidden no buttons are made and suggestionButtons stays
                        // empty, which is why updateButtons skips them then.
                        if (!AppSettings.isHideQuickInput)
                            arrayOf("https://", "m.", "/", ".", ".com").forEach { s ->
                                val quickButton = ankoView({ Button(it, null) }, theme = 0) {
                                    singleLine = true
                                    setAllCaps(false)
                                    setPadding(0, 0, 0, 0)
                                    text = s
                                    clipToOutline = true
                                    alpha = ThemeColors.imageAlpha
                                    textColor = -10723741
                                    backgroundDrawable =
                                        DrawableFactory.createPressedStateDrawable(
                                            DrawableFactory.createRoundedRect(Color.WHITE, cornerRadius),
                                            DrawableFactory.createRoundedRect(Color.LTGRAY, cornerRadius)
                                        )
                                    stateListAnimator = null
                                    setOnClickListener { insertQuickInput(s) }
                                }.lparams(
                                    when (s) {
                                        "https://" -> searchEngineIconSize * 2 + commonMargin
                                        "." -> searchEngineIconSize
                                        "/" -> searchEngineIconSize
                                        else -> bottomBarHeight
                                    },
                                    searchEngineIconSize
                                ) {
                                    gravity = Gravity.CENTER_VERTICAL
                                    marginStart = commonMargin
                                }
                                suggestionButtons.add(quickButton)
                            }
                        // One tile per available engine; tapping it searches the current text with
                        // that engine.
                        val searchEngines = SearchEngines.getAvailableEngines()
                        for (i in 0..(searchEngines.size - 1)) {
                            val searchEngine = searchEngines[i]
                            frameLayout {
                                setBorderlessBackground()
                                setOnClickListener { searchWithEngine(searchEngine) }
                                ankoView({ SafeImageView(it) }, theme = 0) {
                                    alpha = ThemeColors.imageAlpha
                                    setRoundedBackground(cornerRadius)
                                    Glide.with(this).load(searchEngine.readIconUrl()).into(this)
                                }.lparams(searchEngineIconSize, searchEngineIconSize) {
                                    gravity = Gravity.CENTER
                                }
                            }.lparams(
                                bottomBarHeight,
                                matchParent
                            ) {
                                marginStart = commonMargin
                                // Only the last engine tile gets an end margin, which leaves a gap
                                // at the end of the scroll.
                                if (i == searchEngines.size - 1) {
                                    marginEnd = commonMargin
                                }
                            }
                        }
                    }.lparams(wrapContent, matchParent)
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                }
            }.lparams(matchParent, bottomBarHeight) {
                // The toolbar stays at the bottom, and in bottom-bar mode it is lifted by one bar
                // height so the input bar fits beneath it.
                gravity = Gravity.BOTTOM
                if (useBottomBar) {
                    bottomMargin = bottomBarHeight
                }
            }
        }
    }
}
