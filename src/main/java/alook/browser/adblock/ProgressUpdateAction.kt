/*
 * Sets the HUD progress to progress.element as a truncated percentage of maxProgress; 3 of 8 gives
 * 37.
 */
package alook.browser.adblock

import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD
import kotlin.jvm.internal.Ref

class ProgressUpdateAction(private val hud: KProgressHUD, private val progress: Ref.IntRef, private val maxProgress: Int) : (Context) -> Unit by { hud.setProgress((progress.element.toFloat() / maxProgress * 100).toInt()) }
