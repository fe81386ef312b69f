// Replaces the pigeon WebViewClient proxy, its API and the Dart-call result types.
package webviewproxy

import android.util.Log
import android.webkit.WebViewClient
import bridge.ProxyRegistrar
import messaging.Reply

class ClientProxyApi(@JvmField val registrar: ProxyRegistrar)

/**
 * No WebViewClient callback is overridden, so nothing reaches Dart, unlike the pigeon proxy, which
 * forwards its callbacks.
 */
class ClientProxy(@JvmField val api: ClientProxyApi) : WebViewClient()

class BridgeError(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Throwable(message) {
    companion object {
        @JvmStatic
        fun fromReply(raw: Any?, channel: String): BridgeError? = when {
            raw !is List<*> -> BridgeError("channel-error", "Unable to establish connection on channel: '$channel'.", "")
            raw.size > 1 -> BridgeError(raw[0] as String, raw[1] as String?, raw.getOrNull(2))
            else -> null
        }
    }
}

class ReplyHandler @JvmOverloads constructor(@JvmField val tag: Int, @JvmField val identifier: Long = 0) {
    fun onResult(error: BridgeError?) {
        if (error == null) return
        if (tag == 0) Log.e("PigeonInstanceManager", "Failed to remove Dart strong reference with identifier: $identifier")
        else Log.e("WebViewClient", "${error.code}: ${error.message}")
    }
}

class ReplyAdapter(@JvmField val callback: ReplyHandler, @JvmField val tag: Int) : Reply {
    override fun reply(reply: Any?) = callback.onResult(BridgeError.fromReply(reply, "dev.flutter.pigeon.webview_flutter_android.WebViewClient." +
        when (tag) { 9 -> "onFormResubmission"; 10 -> "onReceivedSslError"; else -> "onReceivedRequestError" }))
}
