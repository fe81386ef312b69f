// Replaces the Kotlin collectionSizeOrDefault helper.
package r8

object Iterables {
    fun b0(items: Iterable<*>, default: Int) = if (items is Collection<*>) items.size else default
}
