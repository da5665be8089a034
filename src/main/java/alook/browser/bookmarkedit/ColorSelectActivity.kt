/*
 * Shows the theme color palette as a grid of swatches and returns the picked color to the caller.
 * Picking a swatch, or typing a hex code through the add button that parses to a non-zero color,
 * puts the int under the "color" extra of the launching intent, sets RESULT_OK and finishes.
 * onCreate builds the toolbar and the RecyclerView and keeps a reference to the RecyclerView.
 * updateGridLayout uses that reference to set the column count and side padding from the screen
 * width in dp, and it runs in onStart and on configuration changes.
 */
package alook.browser.bookmarkedit

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.sideMargin
import alook.browser.UiUtils.bottomBarHeight
import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.parseColor
import alook.browser.setBorderlessBackground
import alook.browser.setStrokeMedium
import alook.browser.showFailHudRes
import alook.browser.utils.DrawableFactory
import alook.browser.utils.ThemeColors
import alook.browser.widget.ToolbarLayout
import alook.browser.widget.showTextInput
import alook.browser.UiUtils

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ColorSelectActivity : BaseActivity() {

  private lateinit var recyclerView: RecyclerView
  /**
   * Palette shared with ThemeColors; the adapter reads swatches by position, and the list size is
   * the item count.
   */
  val colors: ArrayList<Int> = ThemeColors.colorPalette

  /**
   * Inner so that it can read colors and call returnColor on the enclosing activity.
   */
  inner class ColorAdapter : RecyclerView.Adapter<ColorViewHolder>() {

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
      val color = this@ColorSelectActivity.colors[position]
      holder.colorView.backgroundDrawable = DrawableFactory.createRoundedRect(color, 0)
      // The listener is replaced on every bind, so a recycled holder returns the color of its
      // current position, not the one it was created for.
      holder.colorView.setOnClickListener { returnColor(color) }
    }

    /**
     * Each cell is a full-width frame 70dp high holding a centered 60dp square with 5dp above and
     * below, so the swatch fills the row height exactly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
      lateinit var rootView: FrameLayout
      lateinit var colorView: View
      with(parent.context) {
        rootView = frameLayout {
          layoutParams = FrameLayout.LayoutParams(matchParent, dip(70))
          colorView = view().lparams(dip(60), dip(60)) {
            topMargin = dip(5)
            bottomMargin = dip(5)
            gravity = Gravity.CENTER
          }
        }
      }
      return ColorViewHolder(rootView, colorView)
    }

    override fun getItemCount(): Int {
      return this@ColorSelectActivity.colors.size
    }
  }
  
  private fun returnColor(color: Int) {
    // The intent that started this activity is reused as the result.
    intent.putExtra("color", color)
    setResult(RESULT_OK, intent)
    finish()
  }

  private fun onAddClicked() {
    showTextInput(
      null, R.string.custom_color,
      R.string.input_color_hex_code_like_dfdfdf
    ) { colorInput ->

      val customColor = colorInput.parseColor ?: 0
      // A failed parse and a parsed value of 0 both take the invalid-input branch.
      if (customColor != 0)
        returnColor(customColor)
      else
        this@ColorSelectActivity.showFailHudRes(R.string.invalid_input)
    }
  }
  
  /**
   * Uses 5 columns with width/10 padding for widths from 600 to 768dp inclusive, 7 columns with
   * width/8 above that, and otherwise 4 columns with width/30; e.g. 720dp gives 5 columns and 72dp
   * per side, and 400dp gives 4 columns and about 13.3dp.
   */
  private fun updateGridLayout() {
    val screenWidth = px2dip(windowManager.defaultDisplay.width)
    var h = screenWidth / 30
    val columnCount = when {
      screenWidth.toDouble() in 600.0..768.0 -> {
        h = screenWidth / 10
        5
      }
      screenWidth > 768f -> {
        h = screenWidth / 8
        7
      }
      else -> 4
    }

    // clipToPadding is off, so swatches scroll through the 5dp top and 15dp bottom padding instead
    // of being cut at it.
    recyclerView.setPaddingRelative(dip(h), dip(5), dip(h), dip(15))
    // A new manager is set on each call so that a changed column count takes effect.
    recyclerView.layoutManager = GridLayoutManager(this, columnCount)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    updateGridLayout()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Pans the window instead of resizing it when the soft keyboard opens.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

    verticalLayout {
      layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
      
      /* Toolbar with Back and Add buttons. */
      
      ankoView({ ToolbarLayout(it, false, false) }, 0) {
        ankoView({ ImageButton(it, null) }, 0) {
          setImageResource(R.drawable.ic_action_back)
          scaleType = ImageView.ScaleType.CENTER_CROP
          imageTintList = ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled)
          setBorderlessBackground()
          setOnClickListener { finish() }
        }.layoutParams = FrameLayout.LayoutParams(bottomBarHeight, matchParent).apply {
          marginStart = commonMargin
        }

        ankoView({ TextView(it, null) }, 0) {
          text = getString(R.string.select_color)
          textColor = ThemeColors.textOnDark
          textSize = 18f
          maxLines = 1
          ellipsize = TextUtils.TruncateAt.END
          gravity = Gravity.CENTER
          setStrokeMedium()
        }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
          gravity = Gravity.CENTER
          // The 80dp side margins keep the centered title clear of the back and add buttons.
          setMargins(dip(80), 0, dip(80), 0)
        }

        ankoView({ ImageButton(it, null) }, 0) {
          setImageResource(R.drawable.ic_action_add)
          scaleType = ImageView.ScaleType.CENTER_CROP
          imageTintList = ThemeColors.createButtonColors(ThemeColors.iconPrimary, ThemeColors.pressedColor, ThemeColors.iconDisabled)
          setBorderlessBackground()
          setOnClickListener { onAddClicked() }
        }.layoutParams = FrameLayout.LayoutParams(bottomBarHeight, matchParent).apply {
          gravity = Gravity.END
          marginEnd = sideMargin
        }
      }.lparams(matchParent, bottomBarHeight)
      
      /* Grid View */

      recyclerView {
        clipToPadding = false
        backgroundColor = ThemeColors.backgroundPrimary
        // Stored for updateGridLayout; onStart calls that only after this layout exists.
        this@ColorSelectActivity.recyclerView = this
        adapter = ColorAdapter()
      }.lparams(matchParent, matchParent)
    }
  }
  
  override fun onStart() {
    super.onStart()
    updateGridLayout()
  }
}
