// Replaces the connectivity monitor's component callbacks: a hidden UI marks the app as in the background.
package i5

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import java.util.concurrent.atomic.AtomicBoolean

class MemoryCallbacks(val bg: AtomicBoolean) : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) bg.set(true)
    }
    override fun onConfigurationChanged(c: Configuration) {}
    override fun onLowMemory() {}
}
