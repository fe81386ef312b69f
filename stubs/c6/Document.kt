// Replaces the Firestore Document proto and Value: fields hold plain values (null, Boolean, Long, Double, String, TimePoint, List, Map).
package c6

import com.google.protobuf.a_2
import com.google.protobuf.b0_2
import com.google.protobuf.z1_2

class Document : a_2() {
    var a: String? = null
    val b = HashMap<String, Any?>()
    var c: z1_2? = null

    companion object {
        fun E() = b0_2(Document())
        fun u(m: Document, name: String) { m.a = name }
        fun v(m: Document) = m.b
        fun w(m: Document, t: z1_2) { m.c = t }
    }
}

data class Value(@JvmField val a: Any?) {
    fun R() = this
    @Suppress("UNCHECKED_CAST")
    fun x() = a as MutableMap<String, Any?>
}
