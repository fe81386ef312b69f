// Replaces Tink's AEAD config and AES-GCM primitive with javax.crypto.
package com.google.android.gms.internal.firebase_auth_api

import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object AeadConfig {
    @JvmField val b = HashMap<Class<*>, (ByteArray) -> Any>()
    /**
     * Registers only AES-GCM in this stub, unlike Tink's AeadConfig.register, which also registers
     * other AEAD key types such as AES-EAX.
     */
    @JvmStatic fun u() { synchronized(b) { b[AesGcm::class.java] = ::AesGcm } }
}

class AesGcm(key: ByteArray) {
    private val key = SecretKeySpec(key, "AES")

    private fun cipher(mode: Int, nonce: ByteArray, ad: ByteArray?) = Cipher.getInstance("AES/GCM/NoPadding").apply {
        init(mode, key, GCMParameterSpec(128, nonce))
        if (ad != null) updateAAD(ad)
    }

    fun c(plaintext: ByteArray, ad: ByteArray?): ByteArray {
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        return nonce + cipher(Cipher.ENCRYPT_MODE, nonce, ad).doFinal(plaintext)
    }

    fun b(ciphertext: ByteArray, ad: ByteArray?): ByteArray {
        if (ciphertext.size < 28) throw GeneralSecurityException("ciphertext too short")
        return cipher(Cipher.DECRYPT_MODE, ciphertext.copyOf(12), ad).doFinal(ciphertext, 12, ciphertext.size - 12)
    }
}
