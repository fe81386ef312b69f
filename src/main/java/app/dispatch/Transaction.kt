package app.dispatch

/** A transaction as its update function sees it: the datastore it runs against. */
class Transaction(@JvmField val datastore: Any?)

/** The callback a stream opens through (TaggedRunnable tag 16). */
class StreamCallback(@JvmField val stream: Any?)
