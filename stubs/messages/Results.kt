// Replaces the Pigeon app reference, pipeline result and named-query messages of the Firestore plugin.
package messages

class AppRef(val appName: String = "[DEFAULT]", val databaseId: String = "(default)")

class PipelineResultData(
    @JvmField var path: String? = null,
    @JvmField var createTime: Long? = null,
    @JvmField var updateTime: Long? = null,
    @JvmField var data: Map<String, Any?>? = null,
)

class PipelineResultList(@JvmField var results: List<PipelineResultData>? = null, @JvmField var executionTime: Long? = null)

enum class QuerySource { SERVER_AND_CACHE, SERVER, CACHE }

enum class TimestampBehavior { NONE, ESTIMATE, PREVIOUS }

class NamedQueryOptions(@JvmField var source: QuerySource? = null, @JvmField var timestampBehavior: TimestampBehavior? = null)

class QuerySnapshotData(val documents: List<PipelineResultData>, val isFromCache: Boolean)
