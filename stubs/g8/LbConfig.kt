// Replaces the gRPC load-balancer config (registry, policy name) and the helper it is built with.
package g8

class LbConfig(val b: e8.LoadBalancerRegistry, val c: String)

open class LbHelper
