// Replaces the java.util.function.Consumer shim.
package j5

fun interface l_2 {
    fun accept(value: Any?)
}
