// Replaces the gms Preconditions checks.
package checks

object Checks {
    @JvmStatic
    fun checkNotEmpty(s: String?, message: Any): String {
        if (s.isNullOrEmpty()) throw IllegalArgumentException(message.toString())
        return s
    }
}
