/*
 * A Switch that recolours its thumb and track on every setChecked call, using one colour when
 * checked and another otherwise. A NullPointerException during tinting is printed, while the
 * checked state set by the super call stays in effect.
 */
package alook.browser.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.Switch
import org.jetbrains.anko.opaque

@SuppressLint("AppCompatCustomView")
class VideoSettingSwitch : Switch {
    constructor(ctx: Context): super(ctx)
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        try {
            // SRC_IN replaces the thumb's colour, while MULTIPLY tints the track and keeps its
            // shading.
            thumbDrawable?.setColorFilter(if (checked) 0xFF64BD81.toInt() else 0x999999.opaque, PorterDuff.Mode.SRC_IN)
            trackDrawable?.setColorFilter(if (checked) 0xFF64BD81.toInt() else 0xEFEFEF.opaque, PorterDuff.Mode.MULTIPLY)
        } catch (e: java.lang.NullPointerException) {
            e.printStackTrace()
        }
    }
}
