// Replaces the Firestore MaybeDocument row protos (no-document, unknown-document, wrapper).
package h5

import com.google.protobuf.a_2
import com.google.protobuf.b0_2
import com.google.protobuf.z1_2

class MaybeDocument : a_2() {
    var a: NoDocument? = null
    var b: c6.Document? = null
    var c: UnknownDocument? = null
    var d = false

    companion object {
        fun D() = b0_2(MaybeDocument())
        fun v(m: MaybeDocument, x: NoDocument) { m.a = x }
        fun w(m: MaybeDocument, x: c6.Document) { m.b = x }
        fun x(m: MaybeDocument, y: UnknownDocument) { m.c = y }
        fun u(m: MaybeDocument, committed: Boolean) { m.d = committed }
    }
}

class NoDocument : a_2() {
    var a: String? = null
    var b: z1_2? = null

    companion object {
        fun z() = b0_2(NoDocument())
        fun u(m: NoDocument, name: String) { m.a = name }
        fun v(m: NoDocument, t: z1_2) { m.b = t }
    }
}

class UnknownDocument : a_2() {
    var a: String? = null
    var b: z1_2? = null

    companion object {
        fun z() = b0_2(UnknownDocument())
        fun u(m: UnknownDocument, name: String) { m.a = name }
        fun v(m: UnknownDocument, t: z1_2) { m.b = t }
    }
}
