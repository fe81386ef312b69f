// Replaces Tink's key-parameter value classes (AES-CTR-HMAC, AES-CMAC, AES-EAX, HPKE, HMAC).
package com.google.android.gms.internal.firebase_auth_api

class Bytes(@JvmField val a: ByteArray) {
    override fun equals(other: Any?) = other is Bytes && a.contentEquals(other.a)
    override fun hashCode() = a.contentHashCode()
}

object OutputPrefixUtil {
    @JvmField val a = Bytes(ByteArray(0))
    @JvmStatic fun a(id: Int?) = prefix(1, id)
    @JvmStatic fun b(id: Int?) = prefix(0, id)
    private fun prefix(tag: Int, id: Int?): Bytes {
        val n = id!!
        return Bytes(byteArrayOf(tag.toByte(), (n ushr 24).toByte(), (n ushr 16).toByte(), (n ushr 8).toByte(), n.toByte()))
    }
}

class Variant(private val name: String) {
    override fun toString() = name
    companion object {
        @JvmField val f = Variant("CRUNCHY")
        @JvmField val t = Variant("TINK")
        @JvmField val u = Variant("NO_PREFIX")
    }
}

/**
 * Compares by identity here, with no equals, unlike Tink's AesCtrHmacAeadParameters, whose equals
 * compares its sizes, hash type and variant.
 */
class AesCtrHmacAeadParameters(@JvmField val a: Int, @JvmField val b: Int, @JvmField val e: Variant) {
    fun a() = e !== Variant.u
}

data class AesCtrHmacAeadKey(val params: AesCtrHmacAeadParameters, val aesKey: n3_2, val hmacKey: n3_2, val prefix: Bytes, val id: Int?)
data class AesCmacParameters(val keySize: Int, val ivSize: Int, val tagSize: Int, val variant: Variant)
data class AesEaxParameters(val keySize: Int, val ivSize: Int, val tagSize: Int, val variant: Variant)

data class HpkeKem(val a: String)
data class HpkeKdf(val a: String)
data class HpkeAead(val a: String)
data class HpkeVariant(val a: String)
data class HpkeParameters(val kem: HpkeKem, val kdf: HpkeKdf, val aead: HpkeAead, val variant: HpkeVariant)

class HashType(private val name: String) {
    override fun toString() = name
    companion object {
        @JvmField val b = HashType("SHA1")
        @JvmField val c = HashType("SHA224")
        @JvmField val d = HashType("SHA256")
        @JvmField val e = HashType("SHA384")
        @JvmField val f = HashType("SHA512")
    }
}

class HmacVariant(private val name: String) {
    override fun toString() = name
}

data class HmacParameters(val keySize: Int, val tagSize: Int, val variant: HmacVariant, val hash: HashType)
