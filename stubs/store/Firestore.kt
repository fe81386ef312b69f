// Stand-in for a FirebaseFirestore instance: holds its documents and loaded named queries.
package store

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

class Firestore {
    @JvmField val documents = TreeMap<String, PipelineRow>()
    @JvmField val namedQueries = HashMap<String, StoredQuery>()

    fun getNamedQuery(name: String): Task<StoredQuery?> = Tasks.forResult(namedQueries[name])
}
