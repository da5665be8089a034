// Plain stand-in for LibMobi (com.foobnix.libmobi, a JNI wrapper of the native libmobi, not
// served): no native converter runs here, so it writes no EPUB and answers failure (-1).
package com.foobnix.libmobi;

public class LibMobi {
    public static int convertToEpub(String input, String output) {
        return -1;
    }
}
