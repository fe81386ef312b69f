package app.dispatch

/**
 * The core query: path f, collection group g, filters e (predicates on a document's field map),
 * order-by field paths a, limit h (<= 0: none) of type i, start and end bounds j and k.
 */
class CoreQuery(
    @JvmField val f: d5.ResourcePath, @JvmField val g: String?, @JvmField val e: List<j5.SerializableFunction>, @JvmField val a: List<String>,
    @JvmField val h: Long, @JvmField val i: Int, @JvmField val j: j5.SerializableFunction?, @JvmField val k: j5.SerializableFunction?,
) {
    @JvmField
    var memoizedTarget: QueryTarget? = null

    fun toTarget(orderBy: List<String>) = QueryTarget(f, e, orderBy, h, g, j, k)

    fun d() = g == null && f.a.isNotEmpty() && f.a.size % 2 == 0 && e.isEmpty()
}
