// Replaces the gRPC LoadBalancerRegistry: a name to provider map; a provider builds a balancer.
package e8

class LoadBalancerRegistry(val a: Map<String, LbProvider>) {
    fun b(n: String) = a[n]
}

class LbProvider(val a: String) {
    fun b(h: g8.LbHelper) = LoadBalancer(a, h)
}

data class LoadBalancer(val a: String, val b: g8.LbHelper)
