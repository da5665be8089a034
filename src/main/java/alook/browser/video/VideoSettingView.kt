/*
 * Runs the control panel of a floating video: three fullscreen modes, five speeds, a mirror
 * switch, a background-play switch and two extra buttons. onFinishInflate must run first. It looks
 * up the child views, makes this view their single click and checked-change listener, and strokes
 * all text. onClick and onCheckedChanged then route each tap by view id, recolor the chosen option
 * and pass the choice to the FloatingVideo in weakVideo. reset goes back to the default mode, the
 * 100% highlight and mirror off, and reloads the shared background-play flag.
 */
package alook.browser.video

import alook.browser.R
import alook.browser.utils.ThemeColors
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import java.lang.ref.WeakReference

class VideoSettingView(context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var fullscreenStretchingView: TextView? = null
    private var fullscreenCroppingView: TextView? = null
    private var fullscreenDefaultView: TextView? = null
    private var mirrorSwitch: Switch? = null
    private var backgroundSwitch: Switch? = null
    
    /**
     * Filled in onFinishInflate with the five speed views in order. Calling highlightSpeed or
     * resetSpeedColors before that throws, because the property is still uninitialized.
     */
    private lateinit var timesTextViewList : MutableList<TextView>
    private var hundredFiftyPercentView: TextView? = null
    private var hundredTwentyFivePercentView: TextView? = null
    private var hundredPercentView: TextView? = null
    private var seventyFivePercentView: TextView? = null
    private var fiftyPercentView: TextView? = null
    
    /**
     * Once this is unset or cleared, every call to the video is skipped, but the highlight changes
     * still happen.
     */
    var weakVideo: WeakReference<FloatingVideo>? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        
        fullscreenStretchingView = findViewById(R.id.fullscreen_stretching)
        fullscreenCroppingView = findViewById(R.id.fullscreen_cropping)
        fullscreenDefaultView = findViewById(R.id.fullscreen_default)
        fullscreenStretchingView?.setOnClickListener(this)
        fullscreenCroppingView?.setOnClickListener(this)
        fullscreenDefaultView?.setOnClickListener(this)
        
        val showMoreSettingsView = findViewById<TextView>(R.id.video_show_more_settings)
        showMoreSettingsView?.setTextColor(ThemeColors.createButtonColors(Color.WHITE, Color.rgb(0x7D, 0x7D, 0x7D), Color.rgb(0x7D, 0x7D, 0x7D)))
        showMoreSettingsView?.setOnClickListener(this)
        
        val showMoreGesturesView = findViewById<TextView>(R.id.video_show_more_gestures)
        showMoreGesturesView?.setTextColor(ThemeColors.createButtonColors(Color.WHITE, Color.rgb(0x7D, 0x7D, 0x7D), Color.rgb(0x7D, 0x7D, 0x7D)))
        showMoreGesturesView?.setOnClickListener(this)
        
        hundredFiftyPercentView = findViewById(R.id.hundred_fifty_percent)
        hundredTwentyFivePercentView = findViewById(R.id.hundred_twenty_five_percent)
        hundredPercentView = findViewById(R.id.hundred_percent)
        seventyFivePercentView = findViewById(R.id.seventy_five_percent)
        fiftyPercentView = findViewById(R.id.fifty_percent)
        hundredFiftyPercentView?.setOnClickListener(this)
        hundredTwentyFivePercentView?.setOnClickListener(this)
        hundredPercentView?.setOnClickListener(this)
        seventyFivePercentView?.setOnClickListener(this)
        fiftyPercentView?.setOnClickListener(this)
        timesTextViewList = ArrayList()
        // These assertions make inflation fail if the layout lacks any of the five speed views, so
        // later code can use them without null checks.
        timesTextViewList.add(hundredFiftyPercentView!!)
        timesTextViewList.add(hundredTwentyFivePercentView!!)
        timesTextViewList.add(hundredPercentView!!)
        timesTextViewList.add(seventyFivePercentView!!)
        timesTextViewList.add(fiftyPercentView!!)
        
        mirrorSwitch = findViewById(R.id.video_mirror_switch)
        mirrorSwitch?.setOnCheckedChangeListener(this)
        
        backgroundSwitch = findViewById(R.id.video_background_switch)
        // The state is set before the listener is attached, so this first sync does not write back
        // to FloatingVideo.isBackgroundPlay.
        backgroundSwitch?.isChecked = FloatingVideo.isBackgroundPlay
        backgroundSwitch?.setOnCheckedChangeListener(this)
        
        applyTextStroke(this)
    }
    
    // Recursively gives every TextView in the hierarchy a thin stroke
    private fun applyTextStroke(group: ViewGroup) {
        val childCount = group.childCount
        if (childCount > 0) {
            var i = 0
            while (true) {
                val childView = group.getChildAt(i)
                
                if (childView is TextView)
                {
                    childView.paint.style = Paint.Style.FILL_AND_STROKE
                    childView.paint.strokeWidth = 0.3f
                }
                else if (childView is ViewGroup)
                    applyTextStroke(childView)
                
                i += 1
                if (i >= childCount)
                    break
            }
        }
    }
    
    /**
     * The value goes to the video first, even if it matches no button. Then every speed view turns
     * white and only an exact match is highlighted: 0.75f lights seventyFivePercentView, and a
     * value outside the five returns with all of them white.
     */
    private fun highlightSpeed(playbackSpeed: Float) {
        weakVideo?.get()?.setTextureScale(playbackSpeed)
        
        for (textView in timesTextViewList) {
            textView.setTextColor(Color.WHITE)
        }
        
        val targetView = when (playbackSpeed) {
            1.5f   -> hundredFiftyPercentView
            1.25f  -> hundredTwentyFivePercentView
            1.0f   -> hundredPercentView
            0.75f  -> seventyFivePercentView
            0.5f   -> fiftyPercentView
            else   -> return
        }
        // Cannot be null here, because onFinishInflate already asserted all five views.
        targetView!!.setTextColor(0xff64bd81.toInt())
    }
    
    /**
     * Restores the 100% highlight without calling the video, unlike highlightSpeed(1.0f), which
     * also calls setTextureScale.
     */
    private fun resetSpeedColors() {
        for (textView in timesTextViewList) {
            textView.setTextColor(Color.WHITE)
        }
        hundredPercentView?.setTextColor(0xff64bd81.toInt())
    }
    
    private fun setFullscreenMode(mode: Int) {
        highlightFullscreenMode(mode)
        weakVideo?.get()?.setAspectRatio(mode)
    }
    
    fun reset() {
        setFullscreenMode(0)
        
        resetSpeedColors()
        
        // Switch fires its listener only when the state really changes, so this reaches
        // setMirror(false) only if mirroring was on.
        mirrorSwitch?.isChecked = false
        
        // The listener is attached by now, so a changed value triggers onCheckedChanged, which
        // writes the same value back to the flag.
        backgroundSwitch?.isChecked = FloatingVideo.isBackgroundPlay
    }
    
    fun highlightFullscreenMode(mode: Int) {
        fullscreenStretchingView?.setTextColor(Color.WHITE)
        fullscreenCroppingView?.setTextColor(Color.WHITE)
        fullscreenDefaultView?.setTextColor(Color.WHITE)
        
        // Only 0 and 1 are matched. Any other code, including the 3 sent for stretching,
        // highlights the stretching view.
        when (mode) {
            0      -> fullscreenDefaultView
            1      -> fullscreenCroppingView
            else   -> fullscreenStretchingView
        }?.setTextColor(0xff64bd81.toInt())
    }
    
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Both switches share this listener, so the id picks the target: mirror goes to the
        // current video, and background play goes to the flag on FloatingVideo.
        if (buttonView.id == R.id.video_mirror_switch)
            weakVideo?.get()?.setMirror(isChecked)
        else if (buttonView.id == R.id.video_background_switch)
            FloatingVideo.isBackgroundPlay = isChecked
    }
    
    /**
     * The fullscreen codes are 0 for default, 1 for cropping and 3 for stretching. The two
     * show-more buttons only call the video or its delegate and change no highlight.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.fullscreen_stretching -> setFullscreenMode(3)
            R.id.fullscreen_cropping -> setFullscreenMode(1)
            R.id.fullscreen_default -> setFullscreenMode(0)
            
            R.id.video_show_more_settings -> weakVideo?.get()?.switchToBackground()
            R.id.video_show_more_gestures -> weakVideo?.get()?.mFloatVideoDelegate?.minimize()
            
            R.id.hundred_fifty_percent -> highlightSpeed(1.5f)
            R.id.hundred_twenty_five_percent -> highlightSpeed(1.25f)
            R.id.hundred_percent -> highlightSpeed(1.0f)
            R.id.seventy_five_percent -> highlightSpeed(0.75f)
            R.id.fifty_percent -> highlightSpeed(0.5f)
        }
    }
}
