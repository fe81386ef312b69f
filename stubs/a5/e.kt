// Replaces the instance provider: gives back the value it holds.
package a5

class e(val a: Any?) : p8.a_2 {
    override fun get() = a
}
