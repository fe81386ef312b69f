// Replaces the java.util.function.Function shim (predicates return Boolean).
package j5

// Serializable, as a query message carries its filters whole.
fun interface SerializableFunction : java.io.Serializable {
    fun apply(value: Any?): Any?
}
