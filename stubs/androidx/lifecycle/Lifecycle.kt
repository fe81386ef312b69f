// Replaces the AndroidX lifecycle events, registry and process lifecycle owner.
package androidx.lifecycle

enum class LifecycleEvent(val target: Int) { ON_PAUSE(2), ON_STOP(1) }

class Registry {
    var state = 3
    val observers = ArrayList<(LifecycleEvent) -> Unit>()

    fun e(ev: LifecycleEvent) {
        state = ev.target
        observers.forEach { it(ev) }
    }
}

class ProcessLifecycleOwner {
    var a = 0
    var b = 0
    var c = true
    var d = true
    val f = Registry()
}
