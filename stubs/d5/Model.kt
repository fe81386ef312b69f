// Replaces the Firestore document model: paths, keys, versions, offsets and mutable documents.
package d5

abstract class BasePath(@JvmField val a: List<String>) : Comparable<BasePath> {
    override fun compareTo(other: BasePath): Int {
        for (i in 0 until minOf(a.size, other.a.size)) a[i].compareTo(other.a[i]).let { if (it != 0) return it }
        return a.size - other.a.size
    }

    override fun equals(other: Any?) = other is BasePath && a == other.a
    override fun hashCode() = a.hashCode()
    override fun toString() = a.joinToString("/")
}

class ResourcePath(a: List<String>) : BasePath(a) {
    fun g(segment: String?) = ResourcePath(a + segment!!)
    fun isEmpty() = a.isEmpty()

    companion object {
        // Empty segments are dropped here, whereas Firestore's ResourcePath.fromString throws on a
        // path containing "//".
        fun p(path: String?) = ResourcePath(path!!.split('/').filter { it.isNotEmpty() })
    }
}

/**
 * No check that the path has an even segment count, whereas Firestore's DocumentKey asserts one.
 */
data class DocumentKey(@JvmField val a: ResourcePath) : Comparable<DocumentKey> {
    override fun compareTo(other: DocumentKey) = a.compareTo(other.a)
    fun e() = ResourcePath(a.a.dropLast(1))
    override fun toString() = a.toString()
}

data class SnapshotVersion(@JvmField val a: core.TimePoint) : Comparable<SnapshotVersion> {
    override fun compareTo(other: SnapshotVersion) = a.compareTo(other.a)

    companion object {
        @JvmField val b = SnapshotVersion(core.TimePoint(0, 0))
    }
}

class IndexOffset(@JvmField val a: SnapshotVersion, @JvmField val b: DocumentKey, @JvmField val c: Int) {
    companion object {
        @JvmField val e: Comparator<MutableDocument> = compareBy<MutableDocument>({ it.d }, { it.a })
    }
}

object DocumentCollections {
    @JvmField val a: o4.ImmutableSortedMap = o4.TreeSortedMap(o4.EmptyNode.a, j5.Util.a)
}

data class ObjectValue(@JvmField var a: c6.Value) {
    fun b() = a
}

/** Type b: 1 invalid, 2 found, 3 no document, 4 unknown; state f: 1 synced, 2 committed, 3 local. */
data class MutableDocument(
    @JvmField var a: DocumentKey, @JvmField var b: Int, @JvmField var c: SnapshotVersion, @JvmField var d: SnapshotVersion,
    @JvmField var e: ObjectValue, @JvmField var f: Int,
) {
    fun d() = b == 2
    fun e() = b == 3

    companion object {
        private fun empty() = ObjectValue(c6.Value(HashMap<String, Any?>()))
        fun h(key: DocumentKey) = MutableDocument(key, 1, SnapshotVersion.b, SnapshotVersion.b, empty(), 1)
        fun i(key: DocumentKey, version: SnapshotVersion) = MutableDocument(key, 3, version, SnapshotVersion.b, empty(), 1)
        fun g(key: DocumentKey, version: SnapshotVersion, data: ObjectValue) = MutableDocument(key, 2, version, SnapshotVersion.b, data, 1)
        fun j(key: DocumentKey, version: SnapshotVersion) = MutableDocument(key, 4, version, SnapshotVersion.b, empty(), 1)
    }
}
