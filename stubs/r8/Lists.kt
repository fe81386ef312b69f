// Replaces the Kotlin collection helper toList().
package r8

object Lists {
    fun n0(items: Collection<*>): List<Any?> = ArrayList(items)
}
