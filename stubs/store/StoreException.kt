// Replaces FirebaseFirestoreException and its code.
package store

class StoreException(message: String, @JvmField val code: StoreErrorCode) : Exception(message)

enum class StoreErrorCode { UNAVAILABLE }
