// Replaces the Firestore pipeline inspection helpers: source type, collection path, document paths.
package p3

import app.dispatch.SourceType
import x4.c1_2

object d_2 {
    fun s(p: c1_2) = when (p.c.firstOrNull()) {
        is f5.k_2 -> SourceType.COLLECTION
        is f5.j_2 -> SourceType.COLLECTION_GROUP
        is f5.DocumentsSource -> SourceType.DOCUMENTS
        else -> SourceType.DATABASE
    }

    fun q(p: c1_2) = (p.c.firstOrNull() as? f5.k_2)?.a?.toString()

    fun r(p: c1_2) = (p.c.firstOrNull() as? f5.DocumentsSource)?.a ?: arrayOf()
}
