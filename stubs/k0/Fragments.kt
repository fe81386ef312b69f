// Replaces the AndroidX Fragment, its state manager, the non-config retained set and the FragmentManager.
package k0

import android.util.Log
import java.util.UUID

open class Fragment(var e: String = UUID.randomUUID().toString()) {
    var x = false
    var O = false
    val H = FragmentManager()
}

class FragmentStateManager(val c: Fragment)

class RetainedFragments {
    val retained = HashMap<String, Fragment>()
    fun f(f: Fragment) { retained.remove(f.e) }
}

open class FragmentManager {
    val c = app.holder.TaggedHolder(22).also { it.fourth = RetainedFragments() }
    val pending = ArrayList<Runnable>()
    var backStarted = false

    fun x() { while (pending.isNotEmpty()) pending.removeAt(0).run() }

    /**
     * allowStateLoss is ignored here, whereas AndroidX throws once state is saved unless it is
     * true.
     */
    fun y(op: Runnable, allowStateLoss: Boolean) { pending.add(op) }

    companion object {
        fun K(level: Int) = Log.isLoggable("FragmentManager", level)
    }
}

data class BackStartedOp(val a: FragmentManager) : Runnable {
    override fun run() { a.backStarted = true }
}
