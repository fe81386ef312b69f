// Replaces the Flutter channel's reply and handler wrappers.
package l7

import app.holder.TaggedHolder
import messaging.MessageCodec
import messaging.Reply
import java.nio.ByteBuffer

fun interface BinaryMessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

class ReplyWrapper(val tag: Int, private val holder: TaggedHolder, private val reply: Reply) : Reply {
    override fun reply(reply: Any?) = this.reply.reply((holder.third as MessageCodec).b(reply as ByteBuffer?))
}
