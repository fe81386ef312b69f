// Replaces the AndroidX back-callback types and the back-event processor.
package r0

import java.util.concurrent.atomic.AtomicReference

open class BackCallback(val d: activity.OnBackCallback)

class BackEventCompat(val a: android.window.BackEvent)

class EventSlot : AtomicReference<Any?>() {
    fun c(expect: Any?, update: Any?) = compareAndSet(expect, update)
}

class BackDispatcher {
    val a = EventSlot()
    val regs = ArrayList<Triple<Any, BackCallback, Int>>()
    var f: BackCallback? = null
    var g = 0
    var h: BackCallback? = null

    fun a(owner: Any, cb: BackCallback, prio: Int) { regs.add(Triple(owner, cb, prio)) }

    // -1: the newest overlay (priority 0) callback, else the newest of all.
    fun c(p: Int): BackCallback? {
        if (p != -1) return regs.lastOrNull { it.third == p }?.second
        return (regs.lastOrNull { it.third == 0 } ?: regs.lastOrNull())?.second
    }
}
