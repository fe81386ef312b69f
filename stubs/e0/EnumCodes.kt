// Replaces the Kotlin enum-code helpers (codes are 1-based).
package e0

object EnumCodes {
    fun b(value: Int, code: Int) = value == code

    fun c(value: Int) = value - 1
}
