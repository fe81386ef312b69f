// Replaces the EmojiCompat font-request loader; retrieveFontInfo stands in for the device font provider.
package emoji

import android.content.Context
import android.net.Uri
import typeface.FontInfo
import java.io.File

interface LoaderCallback {
    fun onLoaded(repo: app.dispatch.TaskHandle)
    fun onFailed(error: Throwable)
}

class FontMetadataLoader(val context: Context, val uri: Uri) {
    val lock = Any()
    var callback: LoaderCallback? = null

    // FontsContract codes: 0 OK, 1 font not found, 2 font unavailable.
    fun retrieveFontInfo(): FontInfo {
        val f = File(uri.path ?: "")
        return FontInfo(uri, if (!f.exists()) 1 else if (!f.isFile) 2 else 0)
    }

    fun cleanUp() { synchronized(lock) { callback = null } }
}
