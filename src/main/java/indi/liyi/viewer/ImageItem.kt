package indi.liyi.viewer

import alook.browser.toGlideModel

/**
 * A width or height of zero means unknown, and show can fill it in.
 */
class ImageItem @JvmOverloads constructor(
        val imageSrc: String,
        val referer: String? = null,
        val headers: MutableMap<String, String> = HashMap()) {
    var width : Int = 0
    var height : Int = 0
    var scaleX : Float = 0F
    var scaleY : Float = 0F
    var rotation : Int = 0
    var frameIndex = 0
    init {
        // The referer goes with the image request too, unless the headers name one of their own.
        if (!referer.isNullOrEmpty()) headers.getOrPut("Referer") { referer }
    }
    // Where the image stands on the page, for the opening and closing transition.
    var left: Float = 0F
    var top: Int = 0
    /**
     * Headers go into the Glide model, so requests for the image carry them.
     */
    fun toSource(): Any = imageSrc.toGlideModel(headers)
}
