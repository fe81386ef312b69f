// Replaces the pigeon instance-manager API and its finalization listener.
package webview

import app.dispatch.TaggedRunnable
import app.holder.TaggedHolder
import messaging.MessageSink
import messaging.MessageCodec
import java.util.function.Supplier

class PigeonApi(@JvmField val messenger: MessageSink) {
    companion object {
        @JvmField val codecs: Supplier<Any> = Supplier { MessageCodec(null) }
    }
}

class FinalizationListener(@JvmField val api: PigeonApi)

class TaggedAction(@JvmField val holder: Any?, @JvmField val tag: Int) : Runnable {
    override fun run() = TaggedRunnable((holder as TaggedHolder).second, tag).run()
}
