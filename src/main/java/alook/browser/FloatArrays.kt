package alook.browser

/**
 * The index of the first element equal to the given one, or -1; the standard library's FloatArray
 * indexOf is hidden.
 */
fun FloatArray.indexOf(element: Float): Int = indexOfFirst { it == element }
