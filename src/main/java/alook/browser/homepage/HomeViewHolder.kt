package alook.browser.homepage

import alook.browser.UiUtils.searchEngineIconSize
import alook.browser.UiUtils.TwoDP
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.AppGlobals
import alook.browser.R
import alook.browser.setBorderlessBackground
import alook.browser.setRoundedBackground
import alook.browser.settings.AppSettings
import alook.browser.utils.ThemeColors
import alook.browser.widget.SafeImageView
import alook.browser.UiUtils

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

/**
 * Header holder. logoView is null when created in incognito, so callers must check it.
 */
class HomeViewHolder(
    itemView: View,
    val logoView: ImageView?,
    val rootView: View,
    val searchView: View,
    val searchEngineButton: ImageView,
    val searchImage: ImageView
) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun createViewHolder(parent: ViewGroup, headerHeight: Int): HomeViewHolder {
            val context = parent.context

            lateinit var itemView: RelativeLayout
            lateinit var rootView: FrameLayout
            lateinit var searchView: FrameLayout
            lateinit var searchEngineButton: SafeImageView
            lateinit var searchImage: ImageView
            var logoView: ImageView? = null

            itemView = context.relativeLayout {
                // The height is fixed at creation; the adapter resizes it on bind if headerHeight
                // has changed.
                layoutParams = RelativeLayout.LayoutParams(matchParent, headerHeight)

                // Incognito gets no logo view at all, not a hidden one.
                logoView = if (!AppGlobals.incognito) {
                    imageView {
                        id = R.id.home_logo_view
                    }.lparams(wrapContent, wrapContent) {
                        // Anchors the logo above the search bar by id, so the bar below must carry
                        // home_search_view.
                        addRule(RelativeLayout.ABOVE, R.id.home_search_view)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        bottomMargin = UiUtils.dpToPxRounded(40)
                    }
                } else {
                    null
                }

                val searchHeight = UiUtils.dpToPxRounded(60)

                rootView = frameLayout {
                    id = R.id.home_search_view

                    // Added first so the icons added after it draw on top. It fills the bar and
                    // receives the click and long click.
                    searchView = frameLayout {
                        setBorderlessBackground()
                    }.lparams(matchParent, matchParent)

                    searchEngineButton = ankoView({ SafeImageView(it) }, 0) {
                        alpha = ThemeColors.dimAlpha
                        setRoundedBackground(TwoDP)
                    }.lparams(searchEngineIconSize, searchEngineIconSize) {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = UiUtils.margin10
                    }

                    // Tablets get a QR-scan button. Phones get a plain search icon.
                    searchImage =
                        if (AppSettings.isTabletLayout) {
                            imageButton {
                                setImageResource(R.drawable.ic_home_qr_code)
                                setBorderlessBackground()
                                setOnClickListener {
                                    AppGlobals.currentActivity?.startQrScan()
                                }
                            }.lparams(iosMiniTouchSize, matchParent) {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                marginEnd = UiUtils.halfCommonMargin
                            }
                        } else {
                            // 48% of the bar height, e.g. 180 px → 86 px.
                            val iconSize = (searchHeight * 0.48).toInt()
                            imageView {
                                setImageResource(R.drawable.ic_home_header_search)
                            }.lparams(iconSize, iconSize) {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                marginEnd = UiUtils.commonMargin
                            }
                        }
                }.lparams(matchParent, searchHeight) {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    // The bar is lifted off the bottom by 62% of its height, e.g. 180 px → 111 px.
                    bottomMargin = (searchHeight * 0.62).toInt()
                    marginStart = UiUtils.margin10
                    marginEnd = UiUtils.margin10
                }
            }

            return HomeViewHolder(
                itemView,
                logoView,
                rootView,
                searchView,
                searchEngineButton,
                searchImage
            )
        }
    }
}
