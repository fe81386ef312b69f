// Replaces the AndroidX back-callback types and the back-event processor.
package r0

import java.util.concurrent.atomic.AtomicReference

open class d_2(val d: activity.OnBackCallback)

class g_2(val a: android.window.BackEvent)

class EventSlot : AtomicReference<Any?>() {
    fun c(expect: Any?, update: Any?) = compareAndSet(expect, update)
}

class e {
    val a = EventSlot()
    val regs = ArrayList<Triple<Any, d_2, Int>>()
    var f: d_2? = null
    var g = 0
    var h: d_2? = null

    fun a(owner: Any, cb: d_2, prio: Int) { regs.add(Triple(owner, cb, prio)) }

    // -1: the newest overlay (priority 0) callback, else the newest of all.
    fun c(p: Int): d_2? {
        if (p != -1) return regs.lastOrNull { it.third == p }?.second
        return (regs.lastOrNull { it.third == 0 } ?: regs.lastOrNull())?.second
    }
}
