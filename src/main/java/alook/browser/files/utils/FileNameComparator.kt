/*
 * Sorts files by name, comparing digit runs by numeric value, letters ignoring case and other
 * characters by char code. compare() stores both names, their lengths and two cursors in fields
 * that the helpers read, and compareNumbers moves the cursors past a digit run. Each call
 * overwrites this state, so calls on one instance must not overlap.
 */
package alook.browser.files.utils

import java.io.File

class FileNameComparator : Comparator<File> {
    private lateinit var s1: String
    private lateinit var s2: String
    private var i1 = 0
    private var i2 = 0
    private var l1 = 0
    private var l2 = 0

    // Compares the digit runs at i1 and i2 by numeric value, ignoring leading zeros
    private fun compareNumbers(): Int {
        var ret: Int
        var digit1 = i1
        while (++digit1 < l1 && s1[digit1].isDigit()) ;
        var len1 = digit1 - i1
        while (i1 < digit1 && s1[i1] == '0') i1++
        var digit2 = i2
        while (++digit2 < l2 && s2[digit2].isDigit()) ;
        var len2 = digit2 - i2
        while (i2 < digit2 && s2[i2] == '0') i2++
        ret = digit1 - i1 - (digit2 - i2)
        if (ret != 0) {
            return ret
        }
        while (i1 < digit1 && i2 < digit2) {
            ret = s1[i1++] - s2[i2++]
            if (ret != 0) return ret
        }
        // Step back onto the run's last digit so the caller's i1++/i2++ lands just past it.
        i1--
        i2--
        ret = len2 - len1
        return ret
    }

    private fun compareChars(ignoreCase: Boolean): Int {
        var c1 = s1[i1]
        var c2 = s2[i2]
        if (c1 != c2) {
            if (ignoreCase) {
                c1 = c1.uppercaseChar()
                c2 = c2.uppercaseChar()
                if (c1 != c2) {
                    c1 = c1.lowercaseChar()
                    c2 = c2.lowercaseChar()
                }
            }
            return c1 - c2
        }
        return 0
    }

    override fun compare(f1: File, f2: File): Int {
        var ret = 0
        s1 = f1.name
        s2 = f2.name
        l1 = s1.length
        l2 = s2.length
        i2 = 0.also { i1 = it }
        while (ret == 0 && i1 < l1 && i2 < l2) {
            val c1 = s1[i1]
            val c2 = s2[i2]
            // Across kinds, digits sort before other characters, and those sort before letters;
            // '1' vs 'a' gives -1.
            if (c1.isDigit()) {
                ret = if (c2.isDigit()) {
                    compareNumbers()
                } else {
                    -1
                }
            } else if (c1.isLetter()) {
                ret = if (c2.isLetter()) {
                    compareChars(true)
                } else {
                    1
                }
            } else {
                ret = if (c2.isDigit()) {
                    1
                } else if (c2.isLetter()) {
                    -1
                } else {
                    compareChars(false)
                }
            }
            i1++
            i2++
        }
        // When one name matches the start of the other in this ordering, the shorter name sorts
        // first.
        if (ret == 0) {
            ret = l1 - l2
        }
        return ret
    }
}
