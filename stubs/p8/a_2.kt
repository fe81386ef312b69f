// Replaces the javax Provider interface.
package p8

fun interface a_2 {
    fun get(): Any?
}
