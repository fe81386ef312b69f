package app.dispatch

import local.CollectionResult

/** Keeps at most maxDocuments remote documents, removing the oldest by read time, then path. */
class GarbageCollector(@JvmField val persistence: Any?, @JvmField val maxDocuments: Int) {
    fun collect(target: Any?): CollectionResult {
        val db = persistence as c5.SqliteStore
        val n = db.t0("SELECT COUNT(*) FROM remote_documents").t0().use { it.moveToFirst(); it.getInt(0) }
        if (n <= maxDocuments) return CollectionResult(false, 0)
        db.s0("DELETE FROM remote_documents WHERE path IN (SELECT path FROM remote_documents ORDER BY read_time_seconds, read_time_nanos, path LIMIT ?)", arrayOf(n - maxDocuments))
        return CollectionResult(true, n - maxDocuments)
    }
}
