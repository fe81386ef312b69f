// Replaces the Firestore index backfiller: indexes one collection group's documents in read-time order.
package local

class IndexBackfiller(val persistence: Any?, val remote: c5.RemoteDocumentCache, val im: c5.IndexManager, val collectionId: String, val max: Int) {
    var offset = d5.IndexOffset(d5.SnapshotVersion.b, d5.DocumentKey(d5.ResourcePath(listOf())), -1)

    fun backfill(): Int {
        val docs = remote.l(collectionId, offset, max)
        var m: o4.ImmutableSortedMap = d5.DocumentCollections.a
        for ((k, v) in docs) m = m.l(k, v)
        im.z(m)
        docs.values.maxWithOrNull(d5.IndexOffset.e)?.let { offset = d5.IndexOffset(it.d, it.a, -1) }
        return docs.size
    }
}
