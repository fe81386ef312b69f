// Replaces the pigeon instance manager: ids from 65536, weak references drained by TaggedRunnable tag 6, first posted on creation.
package webviewproxy

import android.os.Handler
import android.os.Looper
import app.dispatch.TaggedRunnable
import webview.FinalizationListener
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class InstanceRegistry(@JvmField val listener: FinalizationListener) {
    @JvmField var closed = false
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val cleanupDelay = 3000L
    @JvmField val referenceQueue = ReferenceQueue<Any>()
    @JvmField val identifiers = HashMap<WeakReference<*>, Long>()
    @JvmField val weakInstances = HashMap<Long, WeakReference<Any>>()
    @JvmField val strongInstances = HashMap<Long, Any>()
    @JvmField val cleanupTask: Runnable = TaggedRunnable(this, 6)
    private var nextId = 65536L

    init {
        handler.postDelayed(cleanupTask, cleanupDelay)
    }

    /**
     * Adding an instance that is already registered gives it a second, new id in this stub, unlike
     * the pigeon instance manager, which rejects the duplicate with an exception.
     */
    fun add(instance: Any): Long {
        val id = nextId++
        val ref = WeakReference(instance, referenceQueue)
        identifiers[ref] = id
        weakInstances[id] = ref
        strongInstances[id] = instance
        return id
    }

    fun idOf(instance: Any?): Long? = weakInstances.entries.firstOrNull { it.value.get() === instance }?.key

    fun contains(instance: Any?) = idOf(instance) != null
}
