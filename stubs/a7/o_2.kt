// Replaces the Firestore local-serializer box.
package a7

class o_2(@JvmField val a: Int, @JvmField var b: Any? = null)
