// Replaces the Firestore PipelineResult, DocumentReference and pipeline snapshot; a row is also a stored document.
package store

import core.TimePoint

class PipelineRow(
    @JvmField val reference: DocumentRef?,
    @JvmField val createTime: TimePoint?,
    @JvmField val updateTime: TimePoint?,
    @JvmField val converter: DataWriter,
    @JvmField val fields: Map<String, Any?>,
)

class DocumentRef(val path: String)

class PipelineOutput(@JvmField val rows: List<PipelineRow>, @JvmField val executionTime: TimePoint?)
