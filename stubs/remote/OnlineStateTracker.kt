// Replaces the Firestore OnlineStateTracker; states: 1 unknown (waiting), 2 online, 3 offline.
package remote

import android.util.Log

class OnlineStateTracker(var state: Int) {
    var timer: Any? = null

    fun logFailure(message: String) {
        Log.w("OnlineStateTracker", "Could not reach Cloud Firestore backend. $message")
    }

    fun updateState(s: Int) {
        state = s
    }
}
