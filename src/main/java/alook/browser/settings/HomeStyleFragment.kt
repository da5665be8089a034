/*
 * Shows a screen for choosing between two home page styles, classic and modern, as a horizontal
 * list of two preview images with an OK button. The choice lives in newStyle: it starts from
 * AppSettings.isNewLayout, changes when a preview is tapped, and is passed to the onStyleSelected
 * callback on confirm. onCreateView builds the view tree in code and stores the list, button and
 * checkbox in fields that the adapter and check handler read later. Layout adapts to screen size,
 * and an optional consent row with links can turn the button on and off.
 */
package alook.browser.settings

import alook.browser.AppGlobals
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.halfCommonMargin
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.UiUtils.getAppString
import alook.browser.PrivacyActivity
import alook.browser.R
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.DarkModeManager
import alook.browser.setHidden
import alook.browser.UiUtils.screenHeightDp
import alook.browser.UiUtils.screenWidthDp
import alook.browser.setBorderlessBackground
import alook.browser.setGradientRoundedBackground
import alook.browser.setStrokeMedium
import alook.browser.setting.SettingsFragment
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import alook.browser.AppGlobals.incognito
import alook.browser.AppGlobals.testMode

class HomeStyleFragment : SettingsFragment() {
    /**
     * Receives the chosen style, true for modern, when OK is pressed.
     */
    private var onStyleSelected: ((Boolean) -> Unit)? = null
    /**
     * False is classic (list position 0) and true is modern (position 1).
     */
    private var newStyle = AppSettings.isNewLayout
    private var privacyCheckBox: CheckBox? = null
    private var confirmButton: Button? = null

    companion object {
        /**
         * A non-empty title hides the built-in heading and the consent row in onCreateView.
         */
        fun newInstance(title: String, confirmClick: (Boolean) -> Unit): HomeStyleFragment {
            val fragment = HomeStyleFragment()
            fragment.title = title
            fragment.setOnStyleSelected(confirmClick)
            return fragment
        }
    }

    /**
     * Colors the first occurrence of text inside fullText and makes it open the privacy page with
     * the given flag. text must occur in fullText, because indexOf returns -1 otherwise. E.g. text
     * "Privacy" found at index 20 is spanned from 20 to 27.
     */
    fun addPrivacyLink(text: String, fullText: String, spanString: SpannableString, privacy: Boolean) {
        val start = fullText.indexOf(text)
        spanString.setSpan(
            ForegroundColorSpan(ThemeColors.highlightColor), start, text.length + start,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The extra is true from the privacy link and false from the agreement link.
                startActivity(requireActivity().intentFor<PrivacyActivity>("privacy" to privacy))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The parent call applies link styling, and then only the underline is turned off.
                ds.isUnderlineText = false
            }
        }
        spanString.setSpan(clickableSpan, start, text.length + start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    fun setNewStyle(z: Boolean) {
        newStyle = z
    }

    fun setPrivacyCheckBox(box: CheckBox?) {
        privacyCheckBox = box
    }

    fun setConfirmButton(button: Button?) {
        confirmButton = button
    }

    fun setOnStyleSelected(function: ((Boolean) -> Unit)?) {
        onStyleSelected = function
    }

    fun isNewStyle(): Boolean = newStyle

    fun getPrivacyCheckBox(): CheckBox? = privacyCheckBox

    fun getConfirmButton(): Button? = confirmButton

    fun getOnStyleSelected(): ((Boolean) -> Unit)? = onStyleSelected

    /**
     * Keeps OK enabled only while the box is checked, and repaints the button's parent frame in
     * highlight or separator color with a 4 dp radius.
     */
    private fun onPrivacyCheckChanged(button: CompoundButton, z: Boolean) {
        confirmButton?.isEnabled = z
        val parent = confirmButton?.parent as? View
        parent?.setGradientRoundedBackground(
            if (z) ThemeColors.highlightColor else ThemeColors.separatorColor,
            dpToPxRounded(4)
        )
    }

    private fun onConfirmClick(view: View) {
        onStyleSelected?.invoke(isNewStyle())
    }

    /**
     * Always shows two items, position 0 classic and position 1 modern. Which one is marked comes
     * from newStyle, not from adapter state.
     */
    inner class StyleAdapter : RecyclerView.Adapter<SiteItemViewHolder>() {
        override fun onBindViewHolder(viewHolder: SiteItemViewHolder, position: Int) {
            // The asset name depends on theme and position. E.g. dark mode at position 1 loads
            // new_dark.jpg from assets.
            val str = if (DarkModeManager.isDarkOrNightMode()) {
                if (position == 0) "old_dark" else "new_dark"
            } else {
                if (position == 0) "old_light" else "new_light"
            }
            val isSelected = position == (if (isNewStyle()) 1 else 0)
            
            // Disk and memory caches are skipped, so each bind decodes the image from assets
            // again.
            Glide.with(viewHolder.imageView)
                .load("file:///android_asset/$str.jpg")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(viewHolder.imageView)
            
            viewHolder.selectView.setHidden(!isSelected)
            viewHolder.tagView.textResource =
                if (position == 0) R.string.homepage_style_classic else R.string.homepage_style_modern
            // The tag is highlighted when selected and a fixed gray otherwise. All eight radii
            // equal halfCommonMargin, so every corner is rounded.
            viewHolder.tagView.background = DrawableFactory.createCornerRadiiDrawable(
                if (isSelected) ThemeColors.highlightColor else 0xff7d7d7d.toInt(),
                FloatArray(8) { halfCommonMargin.toFloat() }
            )
            
            val clickView: View = viewHolder.clickView
            clickView.setOnClickListener {
                // Acts only when the tapped item differs from the current choice. It updates
                // newStyle, rebinds both items so the marks and tag colors flip, and scrolls the
                // tapped preview into view through the list saved in onCreateView.
                if (isNewStyle() != (position == 1)) {
                    setNewStyle(position == 1)
                    notifyDataSetChanged()
                    val layoutManager = recyclerView.layoutManager
                    val manager = layoutManager as? LinearLayoutManager
                    manager?.scrollToPosition(position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteItemViewHolder {
            return SiteItemViewHolder.create(parent)
        }

        override fun getItemCount(): Int = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A non-empty title hides the heading, drops the consent row and keeps the content at the
        // top.
        val confirmTitle = title.length > 0
        // Screen flags are in dp. E.g. a 640 x 360 landscape screen is short, wide and over 568
        // wide, so sideBySide puts OK to the right of the list. A 400 x 800 portrait screen sets
        // none of these, so the list fills the width and OK is centered below it.
        val isShortScreen = screenHeightDp < 500f
        val isWideScreen = screenWidthDp > 424f
        val contentWidth = screenWidthDp > 568f
        val sideBySide = isShortScreen && contentWidth
        val listHeight = dpToPxRounded(350)
        // Truncated to an int. E.g. a touch size of 50 px gives 31.
        val basePadding = (iosMiniTouchSize * 0.62).toInt()

        return context?.scrollView {
            isClickable = true
            backgroundColor = ThemeColors.backgroundPrimary

            relativeLayout {
                textView {
                    id = R.id.home_style_title
                    setHidden(confirmTitle)
                    textResource = R.string.choose_homepage_style
                    textSize = 25f
                    singleLine = true
                    textColor = ThemeColors.textOnDark
                    setTypeface(null, Typeface.BOLD)
                }.lparams(wrapContent, wrapContent) {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }

                if (incognito) {
                    textView {
                        id = R.id.pad_home_style_hint
                        textResource = R.string.pad_choose_homepage_style_hint
                        textSize = 16f
                        singleLine = true
                        textColor = ThemeColors.tintColor
                        setStrokeMedium()
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.BELOW, R.id.home_style_title)
                        topMargin = commonMargin
                    }
                }

                // This must match the incognito branch above, so the list is placed below a view
                // that exists.
                val anchorId = if (incognito) R.id.pad_home_style_hint else R.id.home_style_title

                recyclerView {
                    id = R.id.home_style_recycler_view
                    // Saved so the adapter's click handler can scroll this list.
                    this@HomeStyleFragment.recyclerView = this
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = StyleAdapter()
                }.lparams(if (isWideScreen) wrapContent else matchParent, listHeight) {
                    addRule(RelativeLayout.BELOW, anchorId)
                    if (!sideBySide && isWideScreen) {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    if (isShortScreen) {
                        topMargin = commonMargin
                    } else {
                        topMargin = basePadding
                    }
                }

                // The frame carries the rounded background. onPrivacyCheckChanged repaints it
                // through the button's parent, so the button must stay its direct child.
                frameLayout {
                    id = R.id.home_style_confirm_button
                    setGradientRoundedBackground(ThemeColors.highlightColor, dpToPxRounded(4))

                    val confirmBtn = button {
                        textResource = R.string.o_k
                        textColor = Color.WHITE
                        setStrokeMedium()
                        setBorderlessBackground()
                        minWidth = dpToPxRounded(116)
                        setOnClickListener { view -> onConfirmClick(view) }
                    }.lparams(wrapContent, matchParent)
                    setConfirmButton(confirmBtn)
                }.lparams(wrapContent, iosMiniTouchSize) {
                    // Side by side, OK sits beside the list, one third of its height down (a 350
                    // dp list gives about 117 dp). Otherwise it is centered below the list with
                    // one touch size of gap.
                    if (sideBySide) {
                        addRule(RelativeLayout.BELOW, anchorId)
                        addRule(RelativeLayout.END_OF, R.id.home_style_recycler_view)
                        marginStart = basePadding
                        topMargin = listHeight / 3
                    } else {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.BELOW, R.id.home_style_recycler_view)
                        topMargin = iosMiniTouchSize
                    }
                }

                // The consent row appears only when there is no title and only in test mode.
                if (!confirmTitle && testMode) {
                    frameLayout {
                        linearLayout {
                            setGravity(Gravity.CENTER_VERTICAL)

                            val privacyBox = checkBox {
                                // The box is checked before the listener is attached, so no change
                                // event fires now and OK keeps the enabled look set on its frame
                                // above.
                                isChecked = true
                                setOnCheckedChangeListener(this@HomeStyleFragment::onPrivacyCheckChanged)
                            }.lparams(wrapContent, wrapContent)
                            setPrivacyCheckBox(privacyBox)

                            val privacyText = getAppString(R.string.privacy)
                            val agreementText = getAppString(R.string.agreement)
                            // Both words are formatted into one sentence, and each must appear in
                            // it for addPrivacyLink to find its position.
                            val fullText = getString(R.string.agree_privacy_agreement, agreementText, privacyText)
                            val spanString = SpannableString(fullText)
                            
                            addPrivacyLink(agreementText, fullText, spanString, false)
                            addPrivacyLink(privacyText, fullText, spanString, true)
                            
                            textView {
                                textColor = ThemeColors.tintColor
                                text = spanString
                                // Without this, taps on the clickable spans do not reach their
                                // onClick.
                                movementMethod = LinkMovementMethod.getInstance()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // Side by side, the row aligns with OK's start, shifted back by half a
                        // margin. Otherwise it is centered. In both cases it sits below OK.
                        if (sideBySide) {
                            addRule(RelativeLayout.ALIGN_START, R.id.home_style_confirm_button)
                            marginStart = -halfCommonMargin
                        } else {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }
                        addRule(RelativeLayout.BELOW, R.id.home_style_confirm_button)
                        topMargin = basePadding
                    }
                }
            }.lparams(matchParent, wrapContent) {
                // Content is centered vertically, with extra bottom space, only when there is no
                // title and the screen is not short. Otherwise it starts at the top.
                val gravity = if (!confirmTitle && !isShortScreen) Gravity.CENTER else Gravity.TOP
                this.gravity = gravity
                if (gravity == Gravity.CENTER) {
                    bottomMargin = basePadding
                }
            }
        }
    }
}
