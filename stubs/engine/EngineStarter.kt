// Stand-in for the Flutter engine and its JNI: prefetching caches the default typeface and counts.
package engine

import android.graphics.Typeface

class EngineStarter(@JvmField val engine: FlutterEngine)

class FlutterEngine(@JvmField val jni: FlutterJni)

class FlutterJni {
    @JvmField var defaultFont: Typeface? = null
    @JvmField var prefetchCount = 0

    fun prefetchDefaultFontManager() {
        defaultFont = Typeface.DEFAULT
        prefetchCount++
    }
}
