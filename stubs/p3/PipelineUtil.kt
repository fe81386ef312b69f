// Replaces the Firestore pipeline inspection helpers: source type, collection path, document paths.
package p3

import app.dispatch.SourceType
import x4.RealtimePipeline

object PipelineUtil {
    fun s(p: RealtimePipeline) = when (p.c.firstOrNull()) {
        is f5.CollectionSource -> SourceType.COLLECTION
        is f5.CollectionGroupSource -> SourceType.COLLECTION_GROUP
        is f5.DocumentsSource -> SourceType.DOCUMENTS
        else -> SourceType.DATABASE
    }

    fun q(p: RealtimePipeline) = (p.c.firstOrNull() as? f5.CollectionSource)?.a?.toString()

    fun r(p: RealtimePipeline) = (p.c.firstOrNull() as? f5.DocumentsSource)?.a ?: arrayOf()
}
