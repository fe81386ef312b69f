// Replaces the AndroidX TypefaceCompatUtil memory-map helper.
package files

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object BufferLoader {
    /**
     * TypefaceCompatUtil always opens the URI through the content resolver; here file URIs are
     * opened directly.
     */
    fun mmap(ctx: Context, uri: Uri): ByteBuffer? = try {
        if (uri.scheme == "file") RandomAccessFile(uri.path, "r").channel.use { map(it) }
        else ctx.contentResolver.openFileDescriptor(uri, "r")?.use { FileInputStream(it.fileDescriptor).channel.use { c -> map(c) } }
    } catch (e: IOException) {
        null
    }

    private fun map(c: FileChannel) = c.map(FileChannel.MapMode.READ_ONLY, 0, c.size())
}
