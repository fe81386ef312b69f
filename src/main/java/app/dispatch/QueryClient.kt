package app.dispatch

/** The Firestore client as aggregation queries reach it: its sync engine and, through that, the remote store. */
class QueryClient(@JvmField val syncEngine: SyncEngine)

class SyncEngine(@JvmField val remoteStore: Any?)

/**
 * What a query asks the backend for: the collection path, filters on a document's fields, order, limit (0 = none),
 * the collection group (every collection of that name under the path) and start and end bounds, like the filters.
 */
class QueryTarget(
    @JvmField val path: d5.ResourcePath, @JvmField val filters: List<j5.SerializableFunction>, @JvmField val orderBy: List<String>, @JvmField val limit: Long,
    @JvmField val collectionGroup: String?, @JvmField val startAt: j5.SerializableFunction?, @JvmField val endAt: j5.SerializableFunction?,
)
