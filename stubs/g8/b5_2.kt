// Replaces the gRPC load-balancer config (registry, policy name) and the helper it is built with.
package g8

class b5_2(val b: e8.n0_2, val c: String)

open class d2_2
