/*
 * Lists the available subtitle cues over the video on a dimmed backdrop, with a Close row at the
 * top that turns subtitles off. Choosing any row, or tapping the backdrop, fades the panel out. A
 * chosen row is passed to the video's setSubtitle: null for the first row, otherwise the matching
 * cue. When the fade ends, playback resumes unless the video reports it is paused. The video is
 * held weakly throughout.
 */
package alook.browser.video

import alook.browser.UiUtils.commonMargin
import alook.browser.UiUtils.dpToPxRounded
import alook.browser.UiUtils.iosMiniTouchSize
import alook.browser.R
import alook.browser.runOnMainThread
import alook.browser.widget.ShortcutHolder
import alook.browser.UiUtils
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.recyclerview.v7.recyclerView

@SuppressLint("ViewConstructor")
class SubtitleView(val cues: List<String>, val currentCueKey: String?, val enableSubtitle: Boolean,
                   videoView: FloatingVideo, ctx: Context) : _FrameLayout(ctx) {
    /**
     * Both the fade end and cue selection read the video through this, so they do nothing once it
     * has been collected.
     */
    val weakVideo = WeakReference(videoView)

    init {
        setOnClickListener { onRootClick(this@SubtitleView, it) }
        backgroundColor = 0xDE000000.toInt()
        // The list is 320dp wide, or the full video width when the video is narrower.
        val width = Math.min(dpToPxRounded(320), videoView.width)
        recyclerView {
            layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            adapter = CueAdapter()
        }.lparams(width, matchParent) {
            gravity = Gravity.CENTER
            // Floating mode gets a top margin of one touch target instead of the common margin.
            topMargin = if (videoView.isFloatingMode) iosMiniTouchSize else commonMargin
        }
    }

    /**
     * This is reached both from a backdrop tap and from a row tap inside the adapter.
     */
    fun fadeOut() {
        this.animate()
                .alpha(0.0f)
                .setDuration(300)
                .withEndAction { onFadeEnd(this) }
                .start()
    }

    private fun onRootClick(subtitleView: SubtitleView, view: View) {
        subtitleView.fadeOut()
    }

    private fun onFadeEnd(subtitleView: SubtitleView) {
        subtitleView.runOnMainThread()
        val video = subtitleView.weakVideo.get() ?: return
        if (!video.isPaused) {
            video.startPlayback()
        }
    }

    inner class CueAdapter : RecyclerView.Adapter<ShortcutHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ShortcutHolder
                = ShortcutHolder.createHolder(parent, withImage = true)

        /**
         * Row 0 is the Close entry, so three cues give four rows.
         */
        override fun getItemCount(): Int = cues.size + 1

        override fun onBindViewHolder(holder: ShortcutHolder, i: Int) {
            // The Close row is ticked exactly when subtitles are disabled.
            if (i == 0) {
                holder.titleText.textResource = R.string.close
                holder.imageView?.imageResource =
                        if (enableSubtitle) R.drawable.ic_uncheck else R.drawable.check_mark
            } else {
                val cue = cues[i - 1]
                holder.titleText.text = cue
                // With subtitles enabled and no current key, the first cue is ticked. With cues
                // ["a","b"] and key "b", only row 2 is ticked. Equal cue strings would all be
                // ticked.
                if (enableSubtitle && ((currentCueKey == null && i == 1) || currentCueKey == cue)) {
                    holder.imageView?.imageResource = R.drawable.check_mark
                } else {
                    holder.imageView?.imageResource = R.drawable.ic_uncheck
                }
            }
            // Colour, background and listener are set on every bind because holders are recycled
            // between rows.
            holder.titleText.textColor = -1
            holder.itemView.background = null
            holder.itemView.setOnClickListener { onCueSelected(this@SubtitleView, i, it) }
        }

        private fun onCueSelected(subtitleView: SubtitleView, i: Int, view: View) {
            // The panel fades even when the video is gone, but the subtitle changes only when the
            // video is still alive.
            subtitleView.fadeOut()
            val video = subtitleView.weakVideo.get()
            if (video != null) {
                video.setSubtitle(if (i == 0) null else subtitleView.cues[i - 1])
            }
        }
    }
}
