// Replaces the Kotlin collection helpers first() and toList().
package r8

object h_2 {
    fun e0(list: List<*>): Any? = list.first()

    fun n0(items: Collection<*>): List<Any?> = ArrayList(items)
}
