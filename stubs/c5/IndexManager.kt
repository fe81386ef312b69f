// Replaces the Firestore index manager: collection parents and indexed documents, in memory.
package c5

import java.util.TreeMap
import java.util.TreeSet

// parents: the collection parents, which belong to no user, so one store's index managers share them.
class IndexManager(private val parents: HashMap<String, TreeSet<d5.ResourcePath>> = HashMap()) {
    val entries = TreeMap<d5.DocumentKey, d5.MutableDocument>()

    fun i(collection: d5.ResourcePath) = synchronized(parents) {
        parents.getOrPut(collection.a.last()) { TreeSet() }.add(d5.ResourcePath(collection.a.dropLast(1)))
    }

    fun a(collectionId: String?): List<d5.ResourcePath> = synchronized(parents) { ArrayList(parents[collectionId] ?: setOf()) }

    @Synchronized
    fun z(docs: o4.ImmutableSortedMap) {
        for ((k, v) in docs) if ((v as d5.MutableDocument).d()) entries[k as d5.DocumentKey] = v else entries.remove(k)
    }
}
