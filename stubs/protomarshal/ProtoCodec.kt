// Replaces the gRPC protobuf marshaller: a message travels as its Java-serialized bytes.
package protomarshal

import com.google.protobuf.MessageLite
import java.io.ObjectInputStream

class ProtoCodec(@JvmField val defaultInstance: Any) {
    fun encode(m: Any?) = (m as MessageLite).d()

    fun decode(bytes: ByteArray): Any = defaultInstance.javaClass.cast(ObjectInputStream(bytes.inputStream()).use { it.readObject() })
}
