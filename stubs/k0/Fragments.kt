// Replaces the AndroidX Fragment, its state manager, the non-config retained set and the FragmentManager.
package k0

import android.util.Log
import java.util.UUID

open class s(var e: String = UUID.randomUUID().toString()) {
    var x = false
    var O = false
    val H = h0_2()
}

class m0_2(val c: s)

class j0_2 {
    val retained = HashMap<String, s>()
    fun f(f: s) { retained.remove(f.e) }
}

open class h0_2 {
    val c = app.holder.TaggedHolder(22).also { it.fourth = j0_2() }
    val pending = ArrayList<Runnable>()
    var backStarted = false

    fun x() { while (pending.isNotEmpty()) pending.removeAt(0).run() }

    fun y(op: Runnable, allowStateLoss: Boolean) { pending.add(op) }

    companion object {
        fun K(level: Int) = Log.isLoggable("FragmentManager", level)
    }
}

data class g0_2(val a: h0_2) : Runnable {
    override fun run() { a.backStarted = true }
}
