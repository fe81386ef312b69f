// Replaces the gRPC MethodDescriptor.MethodType.
package rpc

enum class CallKind { SERVER_STREAMING }
