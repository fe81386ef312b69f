// Replaces the Firestore plugin's snapshot and option converters.
package converters

import messages.PipelineResultData
import messages.QuerySnapshotData
import messages.QuerySource
import messages.TimestampBehavior
import store.DataWriter
import store.QueryResultSet
import store.ServerTimestampBehavior
import store.Source

object SnapshotConverter {
    @JvmStatic
    fun toSource(s: QuerySource?) = when (s) {
        QuerySource.SERVER -> Source.SERVER
        QuerySource.CACHE -> Source.CACHE
        else -> Source.DEFAULT
    }

    @JvmStatic
    fun toTimestampBehavior(b: TimestampBehavior?) = if (b == null) ServerTimestampBehavior.NONE else ServerTimestampBehavior.valueOf(b.name)

    @JvmStatic
    fun toQuerySnapshotData(set: QueryResultSet, b: ServerTimestampBehavior) = QuerySnapshotData(set.rows.map {
        PipelineResultData(it.reference?.path, it.createTime?.toDate()?.time, it.updateTime?.toDate()?.time, DataWriter(b).toMap(it.fields))
    }, set.isFromCache)
}
