/*
 * Checks InputValidator's email, mobile number and password rules, and DesEncryptor.encrypt's
 * output, with fixed strings.
 */
package com.fenvoza.univs.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputRulesTest {

    @Test
    fun accountAndPasswordRules() {
        assertTrue(InputValidator.isEmail("li@campus.edu.cn"))
        assertFalse(InputValidator.isEmail("li.campus.cn"))
        assertFalse(InputValidator.isEmail("li@campus"))
        assertTrue(InputValidator.isMobileNumber("13800000000"))
        assertFalse(InputValidator.isMobileNumber("1380000000"))
        assertFalse(InputValidator.isMobileNumber(""))
        // The passwords mark the rule's bounds: 8 characters mixing letters and digits pass, while
        // letters only, digits only, 4 characters or 32 characters fail.
        assertTrue(InputValidator.isValidPassword("abc12345"))
        assertFalse(InputValidator.isValidPassword("abcdefgh"))
        assertFalse(InputValidator.isValidPassword("12345678"))
        assertFalse(InputValidator.isValidPassword("ab12"))
        assertFalse(InputValidator.isValidPassword("a1".repeat(16)))
    }

    @Test
    fun passwordsAreEncryptedTheSameWayEachTime() {
        // Encryption is deterministic: the same input gives the same text, a one-character change
        // gives a different one, and the plain text does not appear in the output.
        val once = DesEncryptor.encrypt("abc12345")!!
        assertEquals(once, DesEncryptor.encrypt("abc12345"))
        assertNotEquals(once, DesEncryptor.encrypt("abc12346"))
        assertFalse(once.contains("abc12345"))
        // DESede blocks are 8 bytes: 8 characters of input pad to 16 bytes, 24 Base64 characters
        assertEquals(24, once.length)
    }
}
