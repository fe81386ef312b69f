// Replaces the gRPC protobuf marshaller: a message travels as its Java-serialized bytes.
package protomarshal

import com.google.protobuf.a_2
import com.google.protobuf.u_2
import java.io.ObjectInputStream

class ProtoCodec(@JvmField val defaultInstance: Any) {
    fun encode(m: Any?) = (m as a_2).d()

    fun decode(bytes: ByteArray): Any = defaultInstance.javaClass.cast(ObjectInputStream(bytes.inputStream()).use { it.readObject() })
}

object ProtoCodecs {
    @JvmField val extensionRegistry = u_2()
}
