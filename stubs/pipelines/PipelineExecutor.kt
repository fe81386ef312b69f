// Stand-in for the Firestore pipeline backend: runs a source stage over the instance's documents.
package pipelines

import store.Firestore
import store.PipelineOutput
import store.PipelineRow

object PipelineExecutor {
    @JvmStatic
    fun execute(db: Firestore, stages: List<*>, options: Map<*, *>?) =
        PipelineOutput(select(db, stages), db.documents.values.mapNotNull { it.updateTime }.maxOrNull())

    @JvmStatic
    fun select(db: Firestore, stages: List<*>): List<PipelineRow> {
        // Only one source stage runs; real pipelines also take filter and sort stages, which this
        // stub rejects.
        val s = stages.singleOrNull() as? Map<*, *> ?: throw IllegalArgumentException("One source stage expected: $stages")
        val docs = db.documents
        return when (s["stage"]) {
            "collection" -> docs.filterKeys { parent(it) == s["path"] }.values.toList()
            "collection_group" -> docs.filterKeys { parent(it).substringAfterLast('/') == s["collectionId"] }.values.toList()
            "documents" -> (s["paths"] as List<*>).mapNotNull { docs[it] }
            else -> throw IllegalArgumentException("Unknown stage: ${s["stage"]}")
        }
    }

    private fun parent(path: String) = path.substringBeforeLast('/', "")
}
