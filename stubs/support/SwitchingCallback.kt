// Replaces the pigeon WebViewClient reply callback and the Firestore fail helper.
package support

import messaging.Reply
import webviewproxy.BridgeError
import webviewproxy.ReplyHandler

class SwitchingCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Reply {
    companion object {
        @JvmStatic
        fun fail(message: String): Nothing = throw IllegalStateException(message)
    }

    override fun reply(reply: Any?) {
        (target as ReplyHandler).onResult(BridgeError.fromReply(reply, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError"))
    }
}
