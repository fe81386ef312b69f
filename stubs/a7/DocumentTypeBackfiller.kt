// Replaces the Firestore document-type backfill: rows read without a type get it written.
package a7

class DocumentTypeBackfiller(@JvmField val a: Int) {
    private val pending = HashMap<String, Int>()

    @Synchronized
    fun add(path: String, type: Int) {
        pending[path] = type
    }

    @Synchronized
    fun i(db: c5.SqliteStore) {
        for ((p, t) in pending) db.s0("UPDATE remote_documents SET document_type = ? WHERE path = ?", arrayOf(t, p))
        pending.clear()
    }
}
