// Replaces the pigeon message codec: Java serialization; values that are not plain data travel as instance ids.
package messaging

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer
import webviewproxy.InstanceRegistry

fun interface Reply {
    fun reply(reply: Any?)
}

class MessageCodec(private val registry: InstanceRegistry?) {
    fun a(message: Any?): ByteBuffer? {
        if (message == null) return null
        val out = ByteArrayOutputStream()
        // Java serialization, unlike the pigeon codec's StandardMessageCodec format, so only this
        // stub's b() reads the bytes.
        ObjectOutputStream(out).use { it.writeObject(wire(message)) }
        return ByteBuffer.wrap(out.toByteArray())
    }

    private fun wire(v: Any?): Any? = when (v) {
        null, is Boolean, is Number, is String -> v
        is List<*> -> ArrayList(v.map(::wire))
        else -> registry?.let { it.idOf(v) ?: it.add(v) } ?: throw IllegalArgumentException("Unsupported value: $v")
    }

    fun b(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining()).also { message.duplicate().get(it) }
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}
