// Replaces the AndroidX lifecycle events, registry and process lifecycle owner.
package androidx.lifecycle

enum class m_2(val target: Int) { ON_PAUSE(2), ON_STOP(1) }

class Registry {
    var state = 3
    val observers = ArrayList<(m_2) -> Unit>()

    fun e(ev: m_2) {
        state = ev.target
        observers.forEach { it(ev) }
    }
}

class h0_2 {
    var a = 0
    var b = 0
    var c = true
    var d = true
    val f = Registry()
}
