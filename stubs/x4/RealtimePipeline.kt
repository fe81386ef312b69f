// Replaces the Firestore realtime pipeline: database, serializer, stages, options.
package x4

class RealtimePipeline(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: List<f5.Stage>, @JvmField val d: Any?)
