// Replaces the Firestore MaybeDocument row protos (no-document, unknown-document, wrapper).
package h5

import com.google.protobuf.MessageLite
import com.google.protobuf.MessageBuilder
import com.google.protobuf.Timestamp

class MaybeDocument : MessageLite() {
    var a: NoDocument? = null
    var b: c6.Document? = null
    var c: UnknownDocument? = null
    var d = false

    companion object {
        fun D() = MessageBuilder(MaybeDocument())
        /**
         * Setting one kind keeps the others here, whereas in the proto they share a oneof, so each
         * set clears the rest.
         */
        fun v(m: MaybeDocument, x: NoDocument) { m.a = x }
        fun w(m: MaybeDocument, x: c6.Document) { m.b = x }
        fun x(m: MaybeDocument, y: UnknownDocument) { m.c = y }
        fun u(m: MaybeDocument, committed: Boolean) { m.d = committed }
    }
}

class NoDocument : MessageLite() {
    var a: String? = null
    var b: Timestamp? = null

    companion object {
        fun z() = MessageBuilder(NoDocument())
        fun u(m: NoDocument, name: String) { m.a = name }
        fun v(m: NoDocument, t: Timestamp) { m.b = t }
    }
}

class UnknownDocument : MessageLite() {
    var a: String? = null
    var b: Timestamp? = null

    companion object {
        fun z() = MessageBuilder(UnknownDocument())
        fun u(m: UnknownDocument, name: String) { m.a = name }
        fun v(m: UnknownDocument, t: Timestamp) { m.b = t }
    }
}
