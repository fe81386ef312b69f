// Replaces the pigeon instance-manager API, its finalization listener and the related type names.
package webview

import app.dispatch.TaggedRunnable
import app.holder.TaggedHolder
import messaging.MessageSink
import messaging.PayloadCodec
import java.util.function.Supplier

typealias InstanceManager = webviewproxy.InstanceRegistry
typealias IdentifiedReference = java.lang.ref.WeakReference<*>
typealias TaggedReply = webviewproxy.ReplyHandler

class PigeonApi(@JvmField val messenger: MessageSink) {
    companion object {
        @JvmField val codecs: Supplier<Any> = Supplier { PayloadCodec(null) }
    }
}

class FinalizationListener(@JvmField val api: PigeonApi)

class TaggedAction(@JvmField val holder: Any?, @JvmField val tag: Int) : Runnable {
    override fun run() = TaggedRunnable((holder as TaggedHolder).second, tag).run()
}
