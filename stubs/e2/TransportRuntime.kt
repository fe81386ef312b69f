// Stands in for the transport-runtime component the kind 15 holder receives (a marker).
package e2

open class TransportRuntime
