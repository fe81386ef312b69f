// Replaces the Firestore v1 protobuf messages of RunAggregationQuery (Java-serialized on the wire).
package protos

import com.google.android.gms.common.api.internal.t_2
import com.google.protobuf.a_2
import com.google.protobuf.b0_2

class FieldRefMessage : a_2() {
    var fieldPath = ""

    companion object {
        @JvmStatic fun newBuilder() = b0_2(FieldRefMessage())
        @JvmStatic fun setFieldPath(m: FieldRefMessage, v: String) { m.fieldPath = v }
    }
}

class CountMessage : a_2() {
    companion object {
        @JvmStatic fun getDefaultInstance() = CountMessage()
    }
}

class SumMessage : a_2() {
    var field: FieldRefMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = b0_2(SumMessage())
        @JvmStatic fun setField(m: SumMessage, v: FieldRefMessage) { m.field = v }
    }
}

class AverageMessage : a_2() {
    var field: FieldRefMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = b0_2(AverageMessage())
        @JvmStatic fun setField(m: AverageMessage, v: FieldRefMessage) { m.field = v }
    }
}

class AggregationMessage : a_2() {
    var alias = ""
    var count: CountMessage? = null
    var sum: SumMessage? = null
    var average: AverageMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = b0_2(AggregationMessage())
        @JvmStatic fun setAlias(m: AggregationMessage, v: String) { m.alias = v }
        @JvmStatic fun setCount(m: AggregationMessage, v: CountMessage) { m.count = v }
        @JvmStatic fun setSum(m: AggregationMessage, v: SumMessage) { m.sum = v }
        @JvmStatic fun setAverage(m: AggregationMessage, v: AverageMessage) { m.average = v }
    }
}

class StructuredQueryMessage(
    val collectionId: String, val filters: List<j5.SerializableFunction>, val orderBy: List<String>, val limit: Long,
    val allDescendants: Boolean, val startAt: j5.SerializableFunction?, val endAt: j5.SerializableFunction?,
) : a_2()

class QueryTargetMessage(val parent: String, val structuredQuery: StructuredQueryMessage)

class AggregationQueryMessage : a_2() {
    var structuredQuery: StructuredQueryMessage? = null
    val aggregations = ArrayList<AggregationMessage>()

    companion object {
        @JvmStatic fun newBuilder() = b0_2(AggregationQueryMessage())
        @JvmStatic fun setStructuredQuery(m: AggregationQueryMessage, v: StructuredQueryMessage) { m.structuredQuery = v }
        @JvmStatic fun addAllAggregations(m: AggregationQueryMessage, v: List<AggregationMessage>) { m.aggregations.addAll(v) }
    }
}

class AggregationRequestMessage : a_2() {
    var parent = ""
    var aggregationQuery: AggregationQueryMessage? = null

    companion object {
        @JvmStatic fun newBuilder() = b0_2(AggregationRequestMessage())
        @JvmStatic fun getDefaultInstance() = AggregationRequestMessage()
        @JvmStatic fun setParent(m: AggregationRequestMessage, v: String) { m.parent = v }
        @JvmStatic fun setAggregationQuery(m: AggregationRequestMessage, v: AggregationQueryMessage) { m.aggregationQuery = v }
    }
}

class AggregationResponseMessage : a_2() {
    val aggregateFields = HashMap<String, Any?>()

    companion object {
        @JvmStatic fun getDefaultInstance() = AggregationResponseMessage()
    }
}

object FirestoreServiceMethods {
    @JvmField @Volatile var runAggregationQuery: t_2? = null
}
