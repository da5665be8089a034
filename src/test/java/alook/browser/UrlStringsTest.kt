package alook.browser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlStringsTest {
    @Test
    fun typedTextIsReadAsAddressOrLeftToSearch() {
        // Addresses: a host with a public suffix, an IP, localhost with a port, an IPv6 literal.
        assertEquals("http://example.com", "example.com".normalizeUrl)
        assertEquals("http://192.168.1.1", "192.168.1.1".normalizeUrl)
        assertEquals("http://localhost:8080", "localhost:8080".normalizeUrl)
        assertEquals("http://127.0.0.1:8000/a.html", "127.0.0.1:8000/a.html".normalizeUrl)
        assertEquals("http://[::1]", "::1".normalizeUrl)
        assertEquals("https://example.com/path?q=1", "https://example.com/path?q=1".normalizeUrl)
        // Given schemes stay as they are.
        assertEquals("mailto:someone@example.com", "mailto:someone@example.com".normalizeUrl)
        // Search terms: words, a name without a dot, an unknown suffix, edge dots.
        assertNull("hello".normalizeUrl)
        assertNull("example.invalidsuffixzz".normalizeUrl)
        assertNull(".example.com".normalizeUrl)
        // Text with spaces is searched for a URL inside it.
        assertEquals("https://example.com/x", "look at https://example.com/x".normalizeUrl)
        assertNull("two words".normalizeUrl)
    }

    @Test
    fun urlHelpers() {
        assertTrue("https://a.b".isWebUrl())
        assertTrue("data:text/plain,x".isWebUrl())
        assertFalse("data:text/plain,x".isWebUrl(false))
        assertFalse("file:///sdcard/a".isWebUrl())
        // The byte limit is kept: each of these characters takes three UTF-8 bytes.
        assertEquals("abc", "abcdef".truncateUrl(3))
        assertEquals("中", "中文".truncateUrl(5))
        assertEquals("abcdef", "abcdef".truncateUrl(6))
        assertEquals("abc...ij", "abcdefghij".ellipsizeMiddle(5))
        assertEquals("pdf", "https://a.b/c/file.PDF?x=1".getUrlFileExtension())
        assertEquals("a b", "a%20b".urlDecode())
        assertEquals("abcd...jkl", "abcdefghijkl".ellipsizeToBytes(10))
        assertEquals("text", "\"text\"".unquote())
        assertEquals("\"", "\"".unquote())
        assertNull("".unquote())
        assertEquals("5d41402abc4b2a76b9719d911017c592", "hello".md52)
        // Text that is not Base64 (five letters leave one over from the groups of four) reads as no object.
        assertNull("\"index\"".decodeJsonObject())
    }
}
