// Replaces the java.util.function.Function shim (predicates return Boolean).
package j5

fun interface r_2 {
    fun apply(value: Any?): Any?
}
