/*
 * Shows either the privacy policy or the user agreement as a full-screen page of text under a
 * toolbar. The "privacy" intent extra picks which one, and that one flag sets both the toolbar
 * title and the asset file used for the body, so the two always match. The toolbar holds a back
 * icon at the start, a centered title and an all-caps Done text button at the end, and both
 * buttons just finish the activity. The whole layout is built in code with Anko builders rather
 * than layout XML.
 */
package alook.browser

import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.allCaps
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.getAppString

class PrivacyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as false, so the agreement is shown unless the caller asks for
        // privacy.
        val isPrivacy = intent.getBooleanExtra("privacy", false)
        verticalLayout {
            ankoView({ ToolbarLayout(it, false, false) }, 0) {
                // The button's width is bottomBarHeight and its height fills the toolbar, which is
                // also bottomBarHeight tall, so the button is square.
                ankoView({ ImageButton(it, null) }, 0) {
                    setImageResource(R.drawable.ic_action_back)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageTintList = ThemeColors.createButtonColors(
                        ThemeColors.iconPrimary,
                        ThemeColors.pressedColor,
                        ThemeColors.iconDisabled
                    )
                    setBorderlessBackground()
                    setOnClickListener { finish() }
                }.lparams(bottomBarHeight, matchParent) {
                    marginStart = commonMargin
                }

                val title = getAppString(if (isPrivacy) R.string.privacy else R.string.agreement)
                ankoView({ TextView(it, null) }, 0) {
                    text = title
                    textColor = ThemeColors.textOnDark
                    textSize = 18f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setStrokeMedium()
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                    // The 80dp margins on both sides keep the centered, single-line title out of
                    // the areas where the back and Done buttons sit; longer titles are cut off
                    // with an ellipsis.
                    setMargins(dip(80), 0, dip(80), 0)
                }

                val buttonText = AppGlobals.appContext.getString(R.string.done)
                ankoView({ TextView(it, null) }, 0) {
                    buttonText?.let { text = it }
                    gravity = Gravity.CENTER
                    setTextSizeSp(17.5f)
                    allCaps = true
                    setStrokeMedium()
                    setTextColor(
                        ThemeColors.createButtonColors(
                            ThemeColors.iconPrimary,
                            ThemeColors.pressedColor,
                            ThemeColors.iconDisabled
                        )
                    )
                    setPadding(dip(12), 0, dip(12), 0)
                    setBorderlessBackground()
                    setOnClickListener { finish() }
                }.lparams(wrapContent, matchParent) {
                    gravity = Gravity.END
                    marginEnd = commonMargin
                }
            }.lparams(matchParent, bottomBarHeight)
            // readAsset turns the file name chosen here into the body text.
            val privacyFileName = if (isPrivacy) "privacy.txt" else "agreement.txt"
            val text = privacyFileName.readAsset
            textView {
                setPadding(commonMargin, commonMargin, commonMargin, 0)
                textColor = ThemeColors.textOnDark
                // The TextView fills the remaining height with no ScrollView around it, so
                // ScrollingMovementMethod is what lets long text scroll.
                movementMethod = ScrollingMovementMethod()
                this.text = text
            }.lparams(matchParent, matchParent)
        }
    }
}
