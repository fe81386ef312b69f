// Replaces a Firestore named query (from a loaded bundle) and its query snapshot.
package store

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import pipelines.PipelineExecutor

class StoredQuery(private val firestore: Firestore, private val stages: List<Map<String, Any?>>) {
    fun get(s: Source): Task<QueryResultSet> = Tasks.forResult(QueryResultSet(PipelineExecutor.select(firestore, stages), s == Source.CACHE))
}

class QueryResultSet(val rows: List<PipelineRow>, val isFromCache: Boolean)
