// Stand-in for the Flutter engine's BinaryMessenger: routes each message to the handler registered for its channel, in process.
package messaging

import java.nio.ByteBuffer
import java.util.concurrent.Executor

class MessageSink {
    private val handlers = HashMap<String, l7.BinaryMessageHandler>()
    private val queues = HashMap<String, Executor>()

    /**
     * Messages go to handlers registered in this same process, whereas the Flutter engine sends
     * them on to Dart.
     */
    fun p(channel: String, message: ByteBuffer?, callback: Reply?) {
        val handler = handlers[channel] ?: return run { callback?.reply(null) }
        val job = Runnable { handler.onMessage(message, callback ?: Reply {}) }
        queues[channel]?.execute(job) ?: job.run()
    }

    fun f(channel: String, handler: l7.BinaryMessageHandler?) {
        queues.remove(channel)
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun b(channel: String, handler: l7.BinaryMessageHandler?, queue: Executor) {
        f(channel, handler)
        if (handler != null) queues[channel] = queue
    }
}
