// Replaces the Flutter channel's incoming-message wrapper: decodes, calls the handler, encodes its answer.
package k8

import app.holder.TaggedHolder
import messaging.MessageCodec
import messaging.Reply
import java.nio.ByteBuffer

class IncomingMessageHandler(val tag: Int, private val holder: TaggedHolder, private val handler: l7.BinaryMessageHandler) : l7.BinaryMessageHandler {
    override fun onMessage(message: Any?, reply: Reply) {
        val codec = holder.third as MessageCodec
        handler.onMessage(codec.b(message as ByteBuffer?)) { reply.reply(codec.a(it)) }
    }
}
