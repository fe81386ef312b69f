// Replaces the Firestore Document proto and Value: fields hold plain values (null, Boolean, Long, Double, String, TimePoint, List, Map).
package c6

import com.google.protobuf.MessageLite
import com.google.protobuf.MessageBuilder
import com.google.protobuf.Timestamp

class Document : MessageLite() {
    var a: String? = null
    val b = HashMap<String, Any?>()
    var c: Timestamp? = null

    companion object {
        fun E() = MessageBuilder(Document())
        fun u(m: Document, name: String) { m.a = name }
        fun v(m: Document) = m.b
        fun w(m: Document, t: Timestamp) { m.c = t }
    }
}

data class Value(@JvmField val a: Any?) {
    fun R() = this
    @Suppress("UNCHECKED_CAST")
    fun x() = a as MutableMap<String, Any?>
}
