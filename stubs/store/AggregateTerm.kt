// Replaces the Firestore AggregateField types: count, sum and average.
package store

open class AggregateTerm(private val field: FieldLocator?, op: String) {
    @JvmField val alias = if (field == null) op else "${op}_$field"

    fun getFieldPath() = field?.toString() ?: ""
}

class CountTerm : AggregateTerm(null, "count")

class SumTerm(field: FieldLocator, op: String) : AggregateTerm(field, op)

class AverageTerm(field: FieldLocator, op: String) : AggregateTerm(field, op)
