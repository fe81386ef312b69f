// Replaces the gRPC channel with its delayed transport, which records the shutdown status.
package g8

class l2_2 {
    val F = Transport()
}

class Transport {
    var a: e8.g1_2? = null
    fun e(s: e8.g1_2) {
        a = s
    }
}
