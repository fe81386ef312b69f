// Replaces the connectivity monitor's lifecycle callbacks: a start after the app was hidden means foreground.
package i5

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.holder.TaggedHolder
import java.util.concurrent.atomic.AtomicBoolean

class LifecycleCallbacks(val h: TaggedHolder, val bg: AtomicBoolean) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(a: Activity) {
        if (bg.compareAndSet(true, false)) h.onEnteredForeground()
    }
    override fun onActivityCreated(a: Activity, b: Bundle?) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityPaused(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
}
