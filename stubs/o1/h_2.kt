// Replaces the Flutter task queue type.
package o1

typealias h_2 = java.util.concurrent.Executor
