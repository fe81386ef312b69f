// Replaces the Firestore realtime pipeline: database, serializer, stages, options.
package x4

class c1_2(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: List<f5.r0_2>, @JvmField val d: Any?)
