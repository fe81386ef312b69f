// Replaces the Firestore index manager: collection parents and indexed documents, in memory.
package c5

import java.util.TreeMap
import java.util.TreeSet

// parents: the collection parents, which belong to no user, so one store's index managers share them.
class g_2(private val parents: HashMap<String, TreeSet<d5.m_2>> = HashMap()) {
    val entries = TreeMap<d5.h_2, d5.k_2>()

    fun i(collection: d5.m_2) = synchronized(parents) {
        parents.getOrPut(collection.a.last()) { TreeSet() }.add(d5.m_2(collection.a.dropLast(1)))
    }

    fun a(collectionId: String?): List<d5.m_2> = synchronized(parents) { ArrayList(parents[collectionId] ?: setOf()) }

    @Synchronized
    fun z(docs: o4.c_2) {
        for ((k, v) in docs) if ((v as d5.k_2).d()) entries[k as d5.h_2] = v else entries.remove(k)
    }
}
