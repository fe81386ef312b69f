// Replaces the concurrent-futures completer with a CompletableFuture.
package futures

typealias Completer = java.util.concurrent.CompletableFuture<Any?>
