// Stand-in for the Flutter platform-views controller: e() ends a frame from the ids used in it.
package io.flutter.plugin.platform

class PlatformViewsController {
    val overlays = LinkedHashMap<Int, Boolean>()
    val usedThisFrame = HashSet<Int>()
    var lastFrameImageReaders = false

    fun e(flag: Boolean) {
        for (id in overlays.keys) overlays[id] = id in usedThisFrame
        usedThisFrame.clear()
        lastFrameImageReaders = flag
    }
}
