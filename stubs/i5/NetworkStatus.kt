// Replaces the network reachability enum of the connectivity monitor.
package i5

enum class NetworkStatus { REACHABLE, UNREACHABLE }
