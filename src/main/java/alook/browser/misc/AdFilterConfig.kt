package alook.browser.misc

import alook.browser.AppGlobals

var intrusiveAdsLimit: Int = AppGlobals.getIntPref("intrusiveAdsLimitWidthHeight", 60)
    set(value) {
        field = value
        AppGlobals.putIntPref("intrusiveAdsLimitWidthHeight", value)
    }

var childrenCountLimit: Int = AppGlobals.getIntPref("adChildrenCountLimit", 60)
    set(value) {
        field = value
        AppGlobals.putIntPref("adChildrenCountLimit", value)
    }

// Stored as a ";"-separated list, exposed as a quoted array literal
var exceptClassOrId: String = AppGlobals.getStringPref("adExceptClassOrId")
    .split(";")
    .filter { it.isNotEmpty() }
    .formatList()
    set(value) {
        // The field keeps the quoted-array form while the preference keeps the raw ";" text, so
        // "a;;b" is stored as "a;;b" but read back here as ['a','b'].
        field = value.split(";")
            .filter { it.isNotEmpty() }.formatList()
        AppGlobals.putStringPref("adExceptClassOrId", value)
    }

var exceptHost: String = AppGlobals.getStringPref("adExceptHost")
    .split(";")
    .filter { it.isNotEmpty() }
    .formatList()
    set(value) {
        field = value
            .split(";")
            .filter { it.isNotEmpty() }
            .formatList()
        // The preference receives the raw value, empty segments included; only the in-memory field
        // is filtered and formatted.
        AppGlobals.putStringPref("adExceptHost", value)
    }

var zIndexAdsLimit: Int = AppGlobals.getIntPref("zIndexAdsLimit", 10000)
    set(value) {
        field = value
        AppGlobals.putIntPref("zIndexAdsLimit", value)
    }

// Builds a string like ['a','b'] from the entries
fun List<String>.formatList(): String {
    // An empty list gives "[]"; otherwise the closing bracket is written after the last entry.
    return buildString {
        append("[")
        this@formatList.forEachIndexed { index, str ->
            append("'")
            append(str)
            append("'")
            append(if (index == this@formatList.size - 1) "]" else ",")
        }
        if (this@formatList.isEmpty()) append("]")
    }
}
