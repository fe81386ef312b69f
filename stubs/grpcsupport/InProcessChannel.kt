// Stand-in for the Firestore backend: answers RunAggregationQuery from the documents it holds.
package grpcsupport

import com.google.android.gms.common.api.internal.MethodDescriptor
import com.google.android.gms.internal.firebase_auth_api.di
import protos.AggregationRequestMessage
import protos.AggregationResponseMessage

// documents: path such as "rooms/r1/msgs/m1" -> plain field map.
class InProcessChannel(private val documents: Map<String, Map<String, Any?>>) {
    // The requests served, in order.
    @JvmField val requests = ArrayList<AggregationRequestMessage>()

    fun newCall(method: MethodDescriptor) = di(channel = this, method = method)

    fun serve(method: MethodDescriptor, bytes: ByteArray): List<ByteArray> {
        // Only RunAggregationQuery is answered, and any other method throws here, whereas the
        // backend would serve it.
        check(method.fullMethodName == "google.firestore.v1.Firestore/RunAggregationQuery") { "Unimplemented ${method.fullMethodName}" }
        val request = method.requestMarshaller!!.decode(bytes) as AggregationRequestMessage
        requests.add(request)
        val query = request.aggregationQuery!!
        val sq = query.structuredQuery!!
        val parent = request.parent.substringAfter("/documents").removePrefix("/")
        val collection = if (parent.isEmpty()) sq.collectionId else "$parent/${sq.collectionId}"
        var docs = documents.entries
            .filter { (path, fields) -> inScope(path.substringBeforeLast('/'), parent, collection, sq) && sq.filters.all { it.apply(fields) == true } }
            .filter { sq.startAt?.apply(it.value) != false && sq.endAt?.apply(it.value) != false }
            .filter { d -> sq.orderBy.all { value(d.value, it) != null } }
            .sortedWith { x, y ->
                sq.orderBy.map { compareValues(sortKey(value(x.value, it)), sortKey(value(y.value, it))) }.firstOrNull { it != 0 } ?: x.key.compareTo(y.key)
            }
        if (sq.limit > 0) docs = docs.take(sq.limit.toInt())
        val response = AggregationResponseMessage()
        for (a in query.aggregations) {
            val nums = docs.mapNotNull { value(it.value, (a.sum?.field ?: a.average?.field)?.fieldPath ?: "") as? Number }
            response.aggregateFields[a.alias] = when {
                a.count != null -> docs.size.toLong()
                // A Long sum here wraps on overflow, whereas Firestore returns a double sum.
                a.sum != null -> if (nums.all { it is Long }) nums.sumOf { it.toLong() } else nums.sumOf { it.toDouble() }
                else -> if (nums.isEmpty()) null else nums.sumOf { it.toDouble() } / nums.size
            }
        }
        return listOf(method.responseMarshaller!!.encode(response))
    }

    // A collection group selects every collection of its name under the parent; otherwise the one collection.
    private fun inScope(of: String, parent: String, collection: String, sq: protos.StructuredQueryMessage) =
        if (sq.allDescendants) (parent.isEmpty() || of.startsWith("$parent/")) && of.substringAfterLast('/') == sq.collectionId else of == collection

    private fun value(fields: Map<String, Any?>, path: String): Any? = path.split('.').fold(fields as Any?) { m, s -> (m as? Map<*, *>)?.get(s) }

    /**
     * Values of different types throw here when compared, whereas Firestore orders them by type.
     */
    private fun sortKey(v: Any?): Comparable<Any>? = (if (v is Number) v.toDouble() else v) as Comparable<Any>?
}
