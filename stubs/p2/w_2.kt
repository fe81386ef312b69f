// Replaces the gms Preconditions.checkNotNull helper.
package p2

object w_2 {
    fun g(value: Any?): Any = value ?: throw NullPointerException()
}
