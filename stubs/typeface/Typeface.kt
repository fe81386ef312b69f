// Replaces the font-provider result and TypefaceCompat's creation from font infos.
package typeface

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import java.io.File

class FontInfo(val uri: Uri, val resultCode: Int)

class TypefaceSupport {
    fun createTypeface(ctx: Context, fonts: Array<FontInfo>): Typeface? {
        val font = fonts.firstOrNull { it.resultCode == 0 } ?: return null
        // Reads the Uri path as a file; TypefaceCompat opens it through ContentResolver.
        val file = File(font.uri.path ?: return null)
        return if (file.isFile && file.canRead()) Typeface.createFromFile(file) else null
    }

    companion object {
        val impl = TypefaceSupport()
    }
}
