// Replaces the Firestore Transaction.Function: the caller's transaction body, returning a Task.
package common

fun interface UpdateFunction {
    fun apply(transaction: Any?): Any?
}
