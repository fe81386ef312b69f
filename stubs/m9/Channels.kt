// Replaces the kotlinx Channel factory (x and mask repeat the default-argument shape).
package m9

import kotlinx.coroutines.channels.Channel

object Channels {
    fun a(cap: Int, x: Any?, mask: Int): Channel<Any?> = Channel(cap)
}
