// Replaces the Firestore v1 protobuf messages of RunAggregationQuery (Java-serialized on the wire).
package protos

import com.google.android.gms.common.api.internal.MethodDescriptor
import com.google.protobuf.MessageLite
import com.google.protobuf.MessageBuilder

class FieldRefMessage : MessageLite() {
    var fieldPath = ""

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(FieldRefMessage())
        @JvmStatic fun setFieldPath(m: FieldRefMessage, v: String) { m.fieldPath = v }
    }
}

class CountMessage : MessageLite() {
    companion object {
        /**
         * Each call makes a new instance, where protobuf returns one shared immutable default
         * instance.
         */
        @JvmStatic fun getDefaultInstance() = CountMessage()
    }
}

class SumMessage : MessageLite() {
    var field: FieldRefMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(SumMessage())
        @JvmStatic fun setField(m: SumMessage, v: FieldRefMessage) { m.field = v }
    }
}

class AverageMessage : MessageLite() {
    var field: FieldRefMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(AverageMessage())
        @JvmStatic fun setField(m: AverageMessage, v: FieldRefMessage) { m.field = v }
    }
}

class AggregationMessage : MessageLite() {
    var alias = ""
    var count: CountMessage? = null
    var sum: SumMessage? = null
    var average: AverageMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(AggregationMessage())
        @JvmStatic fun setAlias(m: AggregationMessage, v: String) { m.alias = v }
        @JvmStatic fun setCount(m: AggregationMessage, v: CountMessage) { m.count = v }
        @JvmStatic fun setSum(m: AggregationMessage, v: SumMessage) { m.sum = v }
        @JvmStatic fun setAverage(m: AggregationMessage, v: AverageMessage) { m.average = v }
    }
}

/**
 * Filters and cursors are serializable functions here, where Firestore's StructuredQuery carries
 * Filter and Cursor messages.
 */
class StructuredQueryMessage(
    val collectionId: String, val filters: List<j5.SerializableFunction>, val orderBy: List<String>, val limit: Long,
    val allDescendants: Boolean, val startAt: j5.SerializableFunction?, val endAt: j5.SerializableFunction?,
) : MessageLite()

class QueryTargetMessage(val parent: String, val structuredQuery: StructuredQueryMessage)

class AggregationQueryMessage : MessageLite() {
    var structuredQuery: StructuredQueryMessage? = null
    val aggregations = ArrayList<AggregationMessage>()

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(AggregationQueryMessage())
        @JvmStatic fun setStructuredQuery(m: AggregationQueryMessage, v: StructuredQueryMessage) { m.structuredQuery = v }
        @JvmStatic fun addAllAggregations(m: AggregationQueryMessage, v: List<AggregationMessage>) { m.aggregations.addAll(v) }
    }
}

class AggregationRequestMessage : MessageLite() {
    var parent = ""
    var aggregationQuery: AggregationQueryMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = MessageBuilder(AggregationRequestMessage())
        @JvmStatic fun getDefaultInstance() = AggregationRequestMessage()
        @JvmStatic fun setParent(m: AggregationRequestMessage, v: String) { m.parent = v }
        @JvmStatic fun setAggregationQuery(m: AggregationRequestMessage, v: AggregationQueryMessage) { m.aggregationQuery = v }
    }
}

class AggregationResponseMessage : MessageLite() {
    /**
     * Results are a plain map here, where the protobuf response holds an AggregationResult whose
     * fields are Value messages.
     */
    val aggregateFields = HashMap<String, Any?>()

    companion object {
        @JvmStatic fun getDefaultInstance() = AggregationResponseMessage()
    }
}

object FirestoreServiceMethods {
    @JvmField @Volatile var runAggregationQuery: MethodDescriptor? = null
}
