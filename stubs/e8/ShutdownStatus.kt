// Stands in for the gRPC Status a delayed transport is shut down with (a marker).
package e8

open class ShutdownStatus
