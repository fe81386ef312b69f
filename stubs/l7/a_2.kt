// Replaces the Flutter channel's reply and handler wrappers and its type names.
package l7

import app.holder.TaggedHolder
import messaging.PayloadCodec
import messaging.Reply
import java.nio.ByteBuffer

typealias f_2 = messaging.MessageSink
typealias m_2 = messaging.PayloadCodec
typealias c_2 = messaging.Reply

fun interface b_2 {
    fun onMessage(message: Any?, reply: Reply)
}

class a_2(val tag: Int, private val holder: TaggedHolder, private val reply: Reply) : Reply {
    override fun reply(reply: Any?) = this.reply.reply((holder.third as PayloadCodec).b(reply as ByteBuffer?))
}
