/*
 * Encrypts a string with Triple DES in ECB mode with PKCS5 padding under a fixed 24-byte key and
 * returns the ciphertext as Base64 text.
 */
package com.fenvoza.univs.util

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec

object DesEncryptor {
    /**
     * 直接用来加密的key, 必须是24位长
     */
    private const val bytesKey = "REPLACE_WITH_24_CHAR_KEY"

    fun encrypt(src: String): String? {
        // 进行加密
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        val mSecretKeyFactory = SecretKeyFactory.getInstance("DESede")
        cipher.init(
            Cipher.ENCRYPT_MODE, mSecretKeyFactory.generateSecret(
                DESedeKeySpec(bytesKey.toByteArray())
            )
        )
        return encodeToBase64(cipher.doFinal(src.toByteArray()))
    }

    /**
     * Returns null only for a null array; otherwise wraps Base64.encode's bytes in a String.
     */
    fun encodeToBase64(key: ByteArray?): String? {
        return key?.let { String(Base64.encode(it)) }
    }
}
