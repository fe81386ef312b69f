// Replaces Kotlin's listOf for Java callers.
package listutil

object ListFactory {
    @JvmStatic
    fun listOf(vararg items: Any?): List<Any?> = items.toList()
}
