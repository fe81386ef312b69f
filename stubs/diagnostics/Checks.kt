// Replaces the Firestore assertion helper and the trace-section name check.
package diagnostics

object Checks {
    @JvmStatic
    fun check(message: String, ok: Boolean) = o3.Assert.m(message, ok)

    // Trace section names are limited to 127 characters.
    @JvmStatic
    fun traceName(name: String) = name.take(127)
}
