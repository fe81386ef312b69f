// Replaces the Firestore index backfiller: indexes one collection group's documents in read-time order.
package local

class IndexBackfiller(val persistence: Any?, val remote: c5.f0_2, val im: c5.g_2, val collectionId: String, val max: Int) {
    var offset = d5.b_2(d5.n_2.b, d5.h_2(d5.m_2(listOf())), -1)

    fun backfill(): Int {
        val docs = remote.l(collectionId, offset, max)
        var m: o4.c_2 = d5.g_2.a
        for ((k, v) in docs) m = m.l(k, v)
        im.z(m)
        docs.values.maxWithOrNull(d5.b_2.e)?.let { offset = d5.b_2(it.d, it.a, -1) }
        return docs.size
    }
}
