// Replaces the Firestore remote-document cache and mutation queue interfaces.
package c5

import app.dispatch.QueryOrPipeline
import app.dispatch.QueryContext

interface f0_2 {
    fun a(keys: ArrayList<d5.h_2>)
    fun b(doc: d5.k_2, readTime: d5.n_2)
    fun c(key: d5.h_2): d5.k_2
    fun k(indexManager: g_2?)
    fun l(collectionId: String, offset: d5.b_2, limit: Int): Map<d5.h_2, d5.k_2>
    fun m(query: QueryOrPipeline, offset: d5.b_2, keys: Set<d5.h_2>, context: QueryContext?): HashMap<d5.h_2, d5.k_2>
    fun n(keys: Iterable<d5.h_2>): HashMap<d5.h_2, d5.k_2>
}

interface z_2 {
    fun k(keys: Collection<*>): List<e5.MutationBatch>
}
