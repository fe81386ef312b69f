// Replaces the Pigeon aggregate-query messages of the Firestore plugin.
package messages

enum class AggregateSourceOption { SERVER, CACHE }

enum class AggregateKind { COUNT, SUM, AVERAGE }

class AggregateSpec(@JvmField var type: AggregateKind? = null, @JvmField var field: String? = null)

class AggregateResult(@JvmField var type: AggregateKind? = null, @JvmField var field: String? = null, @JvmField var value: Double? = null)
