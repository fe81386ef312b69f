package example

import android.os.Message
import android.webkit.WebView
import app.dispatch.DispatchRunnable
import app.holder.TaggedHolder
import bridge.ProxyRegistrar
import com.google.android.gms.internal.firebase_auth_api.di
import com.google.android.gms.internal.firebase_auth_api.HmacVariant
import com.google.android.gms.internal.firebase_auth_api.HashType
import messaging.MessageSink
import messaging.MessageCodec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import webviewproxy.ClientProxy
import webviewproxy.ClientProxyApi

/** A caller of the library: run with `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()

        // Store a document in the SQLite document cache and read it back.
        val database = c5.SqliteStore(context, null, a7.LocalSerializer(0, di("projects/demo/databases/(default)")))
        val cache = TaggedHolder(database, database.serializer).apply { k(c5.IndexManager()) }
        val key = d5.DocumentKey(d5.ResourcePath.p("rooms/lobby"))
        val readTime = d5.SnapshotVersion(core.TimePoint(1700000000, 0))
        cache.b(d5.MutableDocument.g(key, readTime, d5.ObjectValue(c6.Value(hashMapOf<String, Any?>("topic" to "hello", "seats" to 12L)))), readTime)
        println("stored and read back: " + cache.c(key).e.b().x())

        // Forward a WebView callback through the pigeon bridge to the handler on its channel.
        val messenger = MessageSink()
        val registrar = ProxyRegistrar(messenger)
        val client = ClientProxy(ClientProxyApi(registrar))
        registrar.instanceRegistry.add(client)
        val channel = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission"
        TaggedHolder(messenger, channel, MessageCodec(null), null).registerHandler { message, reply ->
            println("handler on $channel got instance ids $message")
            reply.reply(listOf<Any?>())
        }
        DispatchRunnable(client, WebView(context), Message.obtain(), Message.obtain(), 1).run()

        // Build HMAC parameters from sizes, hash and variant.
        val hmac = TaggedHolder(32, 16, HashType.d, HmacVariant("TINK"), 10).buildHmacParams()
        println("HMAC parameters: $hmac")
    }
}
