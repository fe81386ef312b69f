// Replaces the Firestore MaybeDocument row protos (no-document, unknown-document, wrapper).
package h5

import com.google.protobuf.a_2
import com.google.protobuf.b0_2
import com.google.protobuf.z1_2

class b_2 : a_2() {
    var a: d_2? = null
    var b: c6.s? = null
    var c: i_2? = null
    var d = false

    companion object {
        fun D() = b0_2(b_2())
        fun v(m: b_2, x: d_2) { m.a = x }
        fun w(m: b_2, x: c6.s) { m.b = x }
        fun x(m: b_2, y: i_2) { m.c = y }
        fun u(m: b_2, committed: Boolean) { m.d = committed }
    }
}

class d_2 : a_2() {
    var a: String? = null
    var b: z1_2? = null

    companion object {
        fun z() = b0_2(d_2())
        fun u(m: d_2, name: String) { m.a = name }
        fun v(m: d_2, t: z1_2) { m.b = t }
    }
}

class i_2 : a_2() {
    var a: String? = null
    var b: z1_2? = null

    companion object {
        fun z() = b0_2(i_2())
        fun u(m: i_2, name: String) { m.a = name }
        fun v(m: i_2, t: z1_2) { m.b = t }
    }
}
