// Replaces Tink's key-parameter value classes (AES-CTR-HMAC, AES-CMAC, AES-EAX, HPKE, HMAC).
package com.google.android.gms.internal.firebase_auth_api

class gi(@JvmField val a: ByteArray) {
    override fun equals(other: Any?) = other is gi && a.contentEquals(other.a)
    override fun hashCode() = a.contentHashCode()
}

object ja {
    @JvmField val a = gi(ByteArray(0))
    @JvmStatic fun a(id: Int?) = prefix(1, id)
    @JvmStatic fun b(id: Int?) = prefix(0, id)
    private fun prefix(tag: Int, id: Int?): gi {
        val n = id!!
        return gi(byteArrayOf(tag.toByte(), (n ushr 24).toByte(), (n ushr 16).toByte(), (n ushr 8).toByte(), n.toByte()))
    }
}

class x4_2(private val name: String) {
    override fun toString() = name
    companion object {
        @JvmField val f = x4_2("CRUNCHY")
        @JvmField val t = x4_2("TINK")
        @JvmField val u = x4_2("NO_PREFIX")
    }
}

class r5_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val e: x4_2) {
    fun a() = e !== x4_2.u
}

data class n5_2(val params: r5_2, val aesKey: n3_2, val hmacKey: n3_2, val prefix: gi, val id: Int?)
data class u5_2(val keySize: Int, val ivSize: Int, val tagSize: Int, val variant: x4_2)
data class y5(val keySize: Int, val ivSize: Int, val tagSize: Int, val variant: x4_2)

data class p8_2(val a: String)
data class n8_2(val a: String)
data class m8_2(val a: String)
data class o8_2(val a: String)
data class q8_2(val kem: p8_2, val kdf: n8_2, val aead: m8_2, val variant: o8_2)

class kb(private val name: String) {
    override fun toString() = name
    companion object {
        @JvmField val b = kb("SHA1")
        @JvmField val c = kb("SHA224")
        @JvmField val d = kb("SHA256")
        @JvmField val e = kb("SHA384")
        @JvmField val f = kb("SHA512")
    }
}

class jb(private val name: String) {
    override fun toString() = name
}

data class lb(val keySize: Int, val tagSize: Int, val variant: jb, val hash: kb)
