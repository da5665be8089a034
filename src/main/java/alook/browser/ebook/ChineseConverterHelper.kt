package alook.browser.ebook

import alook.browser.R
import alook.browser.UiUtils.getAppString
import alook.browser.readAsset

object ChineseConverterHelper {
    // The asset's first line holds the source characters, the second line their replacements at the same index
    fun loadCharMap(traditionalToSimplified: Boolean): Map<Char, Char> {
        val map = HashMap<Char,Char>()
        // True reads s2t.txt and false reads t2s.txt.
        val lines = (if(traditionalToSimplified) "s2t.txt" else "t2s.txt").readAsset.split("\n")
        val sourceLine = lines[0]
        val destLine = lines[1]
        // destLine must be at least as long as sourceLine; a repeated source character keeps its
        // last replacement.
        for( i in 0..sourceLine.length -1){
            map.put(sourceLine[i],destLine[i])
        }
        return map
    }

    /**
     * Throws NoSuchElementException for an unknown code.
     */
    fun fromCode(code:Int):ChineseConversion = ChineseConversion.values().first { it.code ==code }

    fun getNames(): ArrayList<String> {
        return arrayListOf(getAppString(R.string.none),"简体中文","繁體中文")
    }
}
