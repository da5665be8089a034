/*
 * Converts text one character at a time between simplified and traditional Chinese. Each lookup
 * table is loaded once, on first use, into companion fields shared by all entries.
 */
package alook.browser.ebook

import alook.browser.AppGlobals

enum class ChineseConversion(val code:Int) {
    None(0),
    Simplified(1),
    Traditional(2);

    private fun convertText(text:String,map: Map<Char,Char>):String{
        val builder = StringBuilder()
        for(ch in text){
            // Characters missing from the map are kept unchanged.
            builder.append(map[ch]?:ch)
        }
        return builder.toString()
    }

    fun convert(text:String):String {
        // The text comes back untouched when the app is in the background or the mode is None.
        if(!AppGlobals.appInForeground||this==None)
            return text
        val map: Map<Char,Char>? = if (this==Simplified){
            if(simplifiedMap==null)simplifiedMap =helper.loadCharMap(false)
            simplifiedMap
        }else{
            if(traditionalMap==null)traditionalMap =helper.loadCharMap(true)
            traditionalMap
        }
        return convertText(text,map!!)
    }

    companion object {
        val helper = ChineseConverterHelper
        private var simplifiedMap: Map<Char,Char>?=null
        private var traditionalMap: Map<Char,Char>?=null
    }
}
