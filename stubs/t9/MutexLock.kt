// Replaces the kotlinx Mutex calls: lock (c) and unlock (e).
package t9

import kotlinx.coroutines.sync.Mutex

class MutexLock {
    private val m = Mutex()
    suspend fun c() = m.lock()
    fun e(o: Any?) = m.unlock(o)
}
