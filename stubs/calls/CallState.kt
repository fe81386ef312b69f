// Replaces the gRPC ClientCall's closed and cancelled flags.
package calls

class CallState {
    var closed = false
    var cancelled = false
}
