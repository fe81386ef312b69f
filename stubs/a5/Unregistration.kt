// Replaces the unregister record of the connectivity monitor (kind, owner, callback).
package a5

class Unregistration(val a: Int, val b: Any?, val c: Any?)
