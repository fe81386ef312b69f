/*
 * Tests the Android side of a webview bridge. It covers a ProxyRegistrar with its instance
 * registry, a WebViewClient proxy that forwards callbacks over message channels, cleanup of
 * collected instances, engine start-up tasks, and basic channel send and handler registration. All
 * messages pass through one in-memory MessageSink, where dart records what arrives and sends a
 * fixed answer back. Most paths are reached through DispatchRunnable or TaggedRunnable with a kind
 * or tag number.
 */
package webviewbridge

import android.graphics.Typeface
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.dispatch.DispatchRunnable
import app.dispatch.TaggedRunnable
import app.holder.TaggedHolder
import bridge.ProxyRegistrar
import engine.EngineStarter
import engine.FlutterEngine
import engine.FlutterJni
import messaging.MessageSink
import messaging.MessageCodec
import messaging.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import webviewproxy.ClientProxy
import webviewproxy.ClientProxyApi
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest {
    private val p = "dev.flutter.pigeon.webview_flutter_android."
    private val sink = MessageSink()
    private val reg = ProxyRegistrar(sink)
    private val ids = reg.instanceRegistry
    private val client = ClientProxy(ClientProxyApi(reg))
    /**
     * Indexes 1 to 4 are the callback kinds used by args, forwards and dispatchErrorPaths, and ch
     * builds the channel name from them.
     */
    private val names = listOf("", "onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError")
    private fun ch(kind: Int) = p + "WebViewClient." + names[kind]
    private fun web() = WebView(RuntimeEnvironment.getApplication())
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    // Plays the Dart side of a channel: records each decoded message and answers it.
    private fun dart(channel: String, answer: Any?, queue: Executor? = null) = ArrayList<Any?>().also { got ->
        TaggedHolder(sink, channel, MessageCodec(null), queue).registerHandler { m, r -> got.add(m); r.reply(answer) }
    }

    private fun args(kind: Int): Pair<Any, Any> {
        // The request proxy answers every method with null; it only needs an identity in the
        // registry.
        val req = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        return when (kind) {
            1 -> Message.obtain() to Message.obtain()
            2 -> SslErrorHandler() to SslError(SslError.SSL_EXPIRED, null as SslCertificate?, "https://a")
            3 -> req to object : WebResourceError() { override fun getErrorCode() = -2; override fun getDescription() = "x" }
            else -> req to WebResourceResponse("text/html", "utf-8", null)
        }
    }

    /**
     * The client must be registered first. The Dart reply is a triple of code, message and null,
     * so the forwarded call is logged as code and message.
     */
    private fun forwards(kind: Int) {
        ids.add(client)
        val got = dart(ch(kind), listOf("bad$kind", "no", null))
        val web = web()
        val (a, b) = args(kind)
        DispatchRunnable(client, web, a, b, kind).run()
        // Each message lists 65536 followed by the registry ids of the web view and both
        // arguments, and all four values must differ.
        assertEquals(listOf(listOf(65536L, ids.idOf(web), ids.idOf(a), ids.idOf(b))), got)
        assertEquals(4, setOf(65536L, ids.idOf(web), ids.idOf(a), ids.idOf(b)).size)
        assertEquals(listOf("bad$kind: no"), logs("WebViewClient"))
    }

    @Test fun kind1FormResubmission() = forwards(1)
    @Test fun kind2SslError() = forwards(2)
    @Test fun kind3RequestError() = forwards(3)
    @Test fun kind4HttpError() = forwards(4)

    @Test fun dispatchErrorPaths() {
        val web = web()
        val got = (1..4).map { dart(ch(it), listOf<Any?>()) }
        val runAll = { (1..4).forEach { val (a, b) = args(it); DispatchRunnable(client, web, a, b, it).run() } }
        // Before the client is registered nothing is sent; afterwards each channel gets one
        // message, and the empty reply logs nothing.
        runAll()
        assertTrue(got.all { it.isEmpty() })
        ids.add(client)
        runAll()
        assertTrue(got.all { it.size == 1 })
        assertTrue(logs("WebViewClient").isEmpty())
        (1..4).forEach { TaggedHolder(sink, ch(it), MessageCodec(null), null).registerHandler(null) }
        // With the handlers removed, each send gets no reply, which is logged as a channel-error
        // naming the channel.
        runAll()
        assertEquals((1..4).map { "channel-error: Unable to establish connection on channel: '${ch(it)}'." }, logs("WebViewClient"))
        // A null web view is expected to throw NullPointerException.
        assertThrows(NullPointerException::class.java) { DispatchRunnable(client, null, Message.obtain(), Message.obtain(), 1).run() }
    }

    @Test fun tag6CleanupRemovesCollected() {
        val got = dart(p + "PigeonInternalInstanceManager.removeStrongReference", listOf("e", "m", null))
        // Released and collected instances reach Dart through the cleanup posted when the registry was made.
        val gone = List(2) { ids.add(Any()).also { ids.strongInstances.remove(it) } }
        // Each of the two ids was removed from the strong map, so only these weak references still
        // track them.
        val refs = gone.map { ids.weakInstances[it]!! }
        // gc is retried up to 100 times until both references are enqueued, and three seconds of
        // main-looper time let the posted cleanup send them.
        repeat(100) { if (refs.any { !it.isEnqueued }) System.gc().also { Thread.sleep(10) } }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals(gone.map { listOf(it) }.toSet(), got.toSet())
        // The posted cleanup is cancelled so that the run under tag 6 below is the only pass.
        got.clear(); ShadowLog.clear(); ids.handler.removeCallbacks(ids.cleanupTask)
        val kept = ids.add(Any())
        val id = ids.add(Any())
        ids.weakInstances[id]!!.enqueue()
        // A reference the registry does not track is also put on the queue and must be ignored.
        WeakReference(Any(), ids.referenceQueue).enqueue()
        TaggedRunnable(ids, 6).run()
        // Only the enqueued id is sent and dropped from all three maps. The e, m reply is logged
        // as a failure, and the cleanup is posted again.
        assertEquals(listOf(listOf(id)), got)
        assertEquals(setOf(kept), ids.weakInstances.keys)
        assertEquals(setOf(kept), ids.strongInstances.keys)
        assertEquals(listOf(kept), ids.identifiers.values.toList())
        assertEquals(listOf("Failed to remove Dart strong reference with identifier: $id"), logs("PigeonInstanceManager"))
        assertTrue(ids.handler.hasCallbacks(ids.cleanupTask))
    }

    @Test fun tag6ClosedManagerDoesNothing() {
        val got = dart(p + "PigeonInternalInstanceManager.removeStrongReference", listOf<Any?>())
        val id = ids.add(Any())
        ids.weakInstances[id]!!.enqueue()
        // A closed registry must neither send nor remove anything, nor post the cleanup again.
        ids.closed = true
        ids.handler.removeCallbacks(ids.cleanupTask)
        TaggedRunnable(ids, 6).run()
        assertTrue(got.isEmpty())
        assertEquals(setOf(id), ids.strongInstances.keys)
        assertFalse(ids.handler.hasCallbacks(ids.cleanupTask))
    }

    @Test fun tag10PostsEngineAction() {
        val jni = FlutterJni()
        // Tag 10 only posts the start-up action, so the prefetch count moves only after the main
        // looper idles.
        TaggedRunnable(TaggedHolder(Handler(Looper.getMainLooper()), EngineStarter(FlutterEngine(jni)), null, null, 10), 10).run()
        assertEquals(0, jni.prefetchCount)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, jni.prefetchCount)
    }

    @Test fun tag11Prefetches() {
        val jni = FlutterJni()
        // Tag 11 prefetches directly and sets the default font to Typeface.DEFAULT.
        TaggedRunnable(EngineStarter(FlutterEngine(jni)), 11).run()
        assertEquals(1, jni.prefetchCount)
        assertSame(Typeface.DEFAULT, jni.defaultFont)
    }

    @Test fun otherTagRepliesNull() {
        val got = arrayOf<Any?>("unset")
        // Tag 99 answers the Reply with null.
        TaggedRunnable(Reply { got[0] = it }, 99).run()
        assertNull(got[0])
    }

    @Test fun kind27Send() {
        val got = dart("ch", listOf(7L, "ok"))
        val answers = ArrayList<Any?>()
        val h = TaggedHolder(sink, "ch", MessageCodec(null), null)
        // A send without a Reply still reaches Dart, and a send to a channel with no handler
        // replies null.
        h.send(listOf(1L, "a", true, null), Reply { answers.add(it) })
        h.send("no reply", null)
        TaggedHolder(sink, "none", MessageCodec(null), null).send("x", Reply { answers.add(it) })
        assertEquals(listOf(listOf(1L, "a", true, null), "no reply"), got)
        assertEquals(listOf(listOf(7L, "ok"), null), answers)
    }

    @Test fun kind27RegisterHandlerQueueAndNull() {
        val queued = ArrayList<Runnable>()
        // Given an executor, the handler hands each delivery to it, so nothing is seen until the
        // queued runnable runs.
        val got = dart("q", "pong") { queued.add(it) }
        val answers = ArrayList<Any?>()
        val h = TaggedHolder(sink, "q", MessageCodec(null), null)
        h.send("ping", Reply { answers.add(it) })
        assertTrue(got.isEmpty())
        queued.single().run()
        assertEquals(listOf("ping"), got)
        // Clearing the handler through another holder on the same channel makes later sends reply
        // null.
        h.registerHandler(null)
        h.send("again", Reply { answers.add(it) })
        assertEquals(listOf("pong", null), answers)
    }
}
