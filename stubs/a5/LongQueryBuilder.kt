// Replaces the Firestore long-query builder: binds an argument list in batches of at most 900.
package a5

class LongQueryBuilder {
    var a = 0
    var b: c5.SqliteStore? = null
    var c: String? = null
    var d: String? = null
    var e: List<Any?>? = null
    var f: Any? = null

    fun n(): c5.SqlQuery {
        val it = f as Iterator<*>
        val args = ArrayList<Any?>(e!!)
        var k = 0
        while (it.hasNext() && k < 900 - e!!.size) {
            args.add(it.next())
            k++
        }
        a++
        return b!!.t0(c + j5.Util.h("?", k, ", ") + d).N(args.toTypedArray())
    }
}
