// Replaces the gRPC LoadBalancerRegistry: a name to provider map; a provider builds a balancer.
package e8

class n0_2(val a: Map<String, LbProvider>) {
    fun b(n: String) = a[n]
}

class LbProvider(val a: String) {
    fun b(h: g8.d2_2) = LoadBalancer(a, h)
}

data class LoadBalancer(val a: String, val b: g8.d2_2)
