// Replaces the FCM service bind request: an intent and the task completed when it is handled.
package holder

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

class ServiceRequest(val intent: Intent) {
    val completion = TaskCompletionSource<Void?>()
}
