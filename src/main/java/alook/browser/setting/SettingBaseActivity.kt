/*
 * Base screen for settings pages: a toolbar with back, title, Done and a hidden add button sits
 * above a container where settings fragments are stacked. Subclasses supply the first page through
 * createInitialFragment, which onCreate adds without a back stack entry. Later pages go through
 * pushFragment, each recorded on the back stack. After each push or pop, the title is refreshed
 * from the topmost SettingsFragment held by the fragment manager.
 */
package alook.browser.setting

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.ExportBookmarkBaseActivity
import alook.browser.R
import alook.browser.AppGlobals
import alook.browser.beginAnimatedTransaction
import alook.browser.setBorderlessBackground
import alook.browser.setHidden
import alook.browser.setStrokeMedium
import alook.browser.setTextSizeSp
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout
import alook.browser.UiUtils

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

abstract class SettingBaseActivity : ExportBookmarkBaseActivity() {
    private lateinit var titleTextView: TextView
    /**
     * Public so subclasses can change the Done button or show the add button; both exist only once
     * onCreate has built the toolbar.
     */
    lateinit var rightActionButton: TextView
    lateinit var rightAddBtn: ImageButton

    // Shows the title of the topmost settings fragment
    private fun updateTitle() {
        // Searches from the end of the fragment list, so the most recently added SettingsFragment
        // wins and other fragments are skipped; if none is found the title is set to null, which
        // shows as empty.
        UiUtils.postToMainThread {
            titleTextView.text =
                supportFragmentManager.fragments.reversed().find { it is SettingsFragment }
                    ?.let { (it as SettingsFragment).title }
        }
    }

    fun pushFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginAnimatedTransaction(false)
        transaction.add(R.id.settings_fragment_container, fragment)
        // Recording the add on the back stack lets a later pop remove this page and reveal the one
        // below.
        transaction.addToBackStack("")
        transaction.commit()
        updateTitle()
    }

    /** Closes the page on top; the title reverts to the page below. */
    fun popFragment() = callSuperOnBackPressed()

    /** True from creation until the first onResume has returned. */
    fun isFirstResume() = pendingRun

    /**
     * Every pop that passes through here, popFragment included, refreshes the title afterwards.
     */
    override fun callSuperOnBackPressed() {
        super.callSuperOnBackPressed()
        updateTitle()
    }

    /**
     * Called once per onCreate; its title is set directly because it is not added through
     * pushFragment.
     */
    abstract fun createInitialFragment(): SettingsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        frameLayout {
            ankoView({ ToolbarLayout(it, false, false) }, theme = 0) {
                ankoView({ ImageButton(it, null) }, theme = 0) {
                    imageResource = R.drawable.ic_action_back
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor)
                    setBorderlessBackground()
                    setOnClickListener {
                        // The toolbar's back button goes through onBackPressed, the same path as
                        // the system back key.
                        onBackPressed()
                    }
                }.lparams(bottomBarHeight, bottomBarHeight) {
                    marginStart = commonMargin
                    gravity = Gravity.BOTTOM
                }
                // The 80dp side margins keep the centered title clear of the back button at the
                // start and of the Done or add button at the end.
                titleTextView = ankoView({ TextView(it, null) }, theme = 0) {
                    text = ""
                    textColor = ThemeColors.textOnDark
                    textSize = 18f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                }.lparams(matchParent, bottomBarHeight) {
                    gravity = Gravity.BOTTOM
                    setMargins(dip(80), 0, dip(80), 0)
                }
                val title: String? = AppGlobals.appContext.getString(R.string.done)
                rightActionButton = ankoView({ TextView(it, null) }, theme = 0) {
                    if (title != null) {
                        text = title
                    }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    singleLine = true
                    setStrokeMedium()
                    setTextColor(ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor))
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener {
                        // Done finishes the activity outright, dropping every stacked page at
                        // once.
                        finish()
                    }
                }.lparams(wrapContent, matchParent) {
                    marginEnd = commonMargin
                    gravity = Gravity.END
                }
                // Shares the end slot with Done, starts hidden and gets no click listener here.
                rightAddBtn = ankoView({ ImageButton(it, null) }, theme = 0) {
                    imageResource = R.drawable.ic_action_add
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(ThemeColors.highlightColor, ThemeColors.linkColor, ThemeColors.separatorColor)
                    setBorderlessBackground()
                    setHidden(true)
                }.lparams(bottomBarHeight, matchParent) {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }.lparams(matchParent, bottomBarHeight)

            frameLayout {
                // Both the initial page and every pushed page are added to this container by its
                // id.
                id = R.id.settings_fragment_container
            }.lparams(matchParent, matchParent) {
                // In this overlapping FrameLayout, a top margin equal to the toolbar height places
                // pages below the toolbar.
                topMargin = bottomBarHeight
            }
        }

        val fragment = createInitialFragment()
        titleTextView.text = fragment.title
        // No addToBackStack call here, so this first page forms the base of the stack and no pop
        // removes it.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.settings_fragment_container, fragment)
        }.commit()
    }
}
