// Replaces the Firestore local-serializer box.
package a7

class LocalSerializer(@JvmField val a: Int, @JvmField var b: Any? = null)
