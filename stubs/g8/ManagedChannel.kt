// Replaces the gRPC channel with its delayed transport, which records the shutdown status.
package g8

class ManagedChannel {
    val F = Transport()
}

class Transport {
    var a: e8.ShutdownStatus? = null
    fun e(s: e8.ShutdownStatus) {
        a = s
    }
}
