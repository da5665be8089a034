// Stand-in for Anko's view properties (org.jetbrains.anko.textColor, backgroundColor, padding, ...;
// Anko isn't served by any registry): each one sets the framework view through its setter. A
// resource id can't be read back from a view, so those properties are write-only.
package org.jetbrains.anko

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

@PublishedApi
internal fun writeOnly(name: String): Nothing = throw UnsupportedOperationException("$name can only be set")

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(value) = setBackgroundResource(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) = setBackground(value)

/** The same padding on all four sides. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(value) = setHintTextColor(value)

var TextView.linkTextColor: Int
    get() = linkTextColors?.defaultColor ?: 0
    set(value) = setLinkTextColor(value)

var TextView.textResource: Int
    get() = writeOnly("textResource")
    set(value) = setText(value)

var TextView.hintResource: Int
    get() = writeOnly("hintResource")
    set(value) = setHint(value)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(value) = setSingleLine(value)

var TextView.allCaps: Boolean
    get() = isAllCaps
    set(value) = setAllCaps(value)

var ImageView.imageResource: Int
    get() = writeOnly("imageResource")
    set(value) = setImageResource(value)

var ImageView.imageBitmap: Bitmap?
    get() = (drawable as? BitmapDrawable)?.bitmap
    set(value) = setImageBitmap(value)
