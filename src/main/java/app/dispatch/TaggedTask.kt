package app.dispatch

import java.util.function.Supplier
import messaging.Reply
import webviewproxy.BridgeError
import webviewproxy.ReplyHandler

/** Kind 3: the body of the index-backfill transaction. Kind 6: the reply to removeStrongReference. */
class TaggedTask(@JvmField val target: Any?, @JvmField val kind: Int) : Supplier<Any?>, Reply {
    override fun get(): Any? = (target as local.IndexBackfiller).backfill()

    override fun reply(reply: Any?) {
        (target as ReplyHandler).onResult(BridgeError.fromReply(reply, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference"))
    }
}
