/*
 * Maps stored integer codes to update modes; unknown codes yield null.
 */
package alook.browser.adblock

enum class AutoUpdateMode (val code : Int) {
    Off(0),
    WifiOnly(1),
    AllData(2);

    companion object {
        fun fromCode(i: Int): AutoUpdateMode? = this.values().firstOrNull { it.code == i }
    }
}
