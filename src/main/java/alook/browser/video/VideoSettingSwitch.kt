package alook.browser.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.Switch
import org.jetbrains.anko.j2

@SuppressLint("AppCompatCustomView")
class VideoSettingSwitch : Switch {
    constructor(ctx: Context): super(ctx)
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    /**
     * This is also called from the base constructor before the drawables exist, hence the
     * null-safe calls.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        try {
            // SRC_IN recolors the thumb and keeps its shape. MULTIPLY tints the track and keeps
            // its shading.
            thumbDrawable?.setColorFilter(if (checked) 0xFF64BD81.toInt() else j2.a(
                    0x999999
            ), PorterDuff.Mode.SRC_IN)
            trackDrawable?.setColorFilter(if (checked) 0xFF64BD81.toInt() else j2.a(
                    0xEFEFEF
            ), PorterDuff.Mode.MULTIPLY)
        } catch (e: java.lang.NullPointerException) {
            e.printStackTrace()
        }
    }
}
