// Replaces the typed ArrayList the Firestore SDK passes aggregate fields in.
package listtypes

class TypedArrayList<E>(items: Collection<E>) : ArrayList<E>(items)
