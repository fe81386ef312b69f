// Replaces the engine's platform-thread dispatcher type.
package events

typealias Dispatcher = android.os.Handler
