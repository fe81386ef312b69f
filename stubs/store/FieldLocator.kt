// Replaces the Firestore FieldPath.
package store

class FieldLocator(private val segments: List<String>) {
    override fun toString() = segments.joinToString(".")

    companion object {
        // Firestore rejects empty segments here; this stub keeps them.
        @JvmStatic
        fun parse(s: String) = FieldLocator(s.split('.'))
    }
}
