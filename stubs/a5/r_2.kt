// Replaces the unregister record of the connectivity monitor (kind, owner, callback).
package a5

class r_2(val a: Int, val b: Any?, val c: Any?)
