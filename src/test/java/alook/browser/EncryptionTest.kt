/*
 * Round-trips a non-ASCII password through encrypt and decrypt(true), checking that the stored
 * form differs from the secret, then checks the result for input that cannot be decrypted.
 */
package alook.browser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionTest {
    @Test
    fun storedSecretsComeBackAfterEncryption() {
        val secret = "pässwörd-123"
        val stored = secret.encrypt()
        assertNotEquals(secret, stored)
        assertEquals(secret, stored.decrypt(true))
        // Text that is no cipher text, and empty text, give "".
        assertEquals("", "not base64 at all!".decrypt(true))
        assertEquals("", "".decrypt(true))
    }
}
