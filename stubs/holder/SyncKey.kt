// Replaces the FCM topics-sync entry key and its scheduler (ready when enabled).
package holder

class SyncScheduler(val target: Any?, var enabled: Boolean) {
    fun isReady() = enabled
}

class SyncKey(val scheduler: SyncScheduler)
