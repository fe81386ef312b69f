// Replaces the Firestore UserDataWriter: copies document data into plain maps and lists.
package store

enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }

enum class Source { DEFAULT, SERVER, CACHE }

class DataWriter(@JvmField val behavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE) {
    fun toMap(fields: Map<String, Any?>): HashMap<String, Any?> = fields.entries.associateTo(HashMap()) { it.key to copy(it.value) }

    private fun copy(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associateTo(HashMap()) { it.key to copy(it.value) }
        is List<*> -> v.mapTo(ArrayList()) { copy(it) }
        else -> v
    }
}
