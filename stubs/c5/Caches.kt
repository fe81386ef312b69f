// Replaces the Firestore remote-document cache and mutation queue interfaces.
package c5

import app.dispatch.QueryOrPipeline
import app.dispatch.QueryContext

interface RemoteDocumentCache {
    fun a(keys: ArrayList<d5.DocumentKey>)
    fun b(doc: d5.MutableDocument, readTime: d5.SnapshotVersion)
    fun c(key: d5.DocumentKey): d5.MutableDocument
    fun k(indexManager: IndexManager?)
    fun l(collectionId: String, offset: d5.IndexOffset, limit: Int): Map<d5.DocumentKey, d5.MutableDocument>
    fun m(query: QueryOrPipeline, offset: d5.IndexOffset, keys: Set<d5.DocumentKey>, context: QueryContext?): HashMap<d5.DocumentKey, d5.MutableDocument>
    fun n(keys: Iterable<d5.DocumentKey>): HashMap<d5.DocumentKey, d5.MutableDocument>
}

interface MutationQueue {
    fun k(keys: Collection<*>): List<e5.MutationBatch>
}
