/*
 * Robolectric tests of TaggedHolder and TaggedRunnable in further roles: permission checks, sync
 * scheduling, saving a preference-backed queue, a service timeout, and a network reachability
 * monitor. The rest cover spannable text, DataStore initializers run as coroutines, actor
 * shutdown, load-balancer lookup, a one-shot callback, provider-built holders and counter holders.
 * The shared list got collects every value delivered to consumers added to a monitor's observer
 * list, and net sets or clears the shadow active network. Together they let the reachability tests
 * compare the exact sequence of reports against the connectivity, broadcast and lifecycle events
 * they trigger.
 */
package holderroles

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.net.*
import android.net.NetworkInfo.*
import android.text.style.*
import android.util.Log
import app.dispatch.TaggedRunnable
import app.holder.TaggedHolder
import com.google.firebase.messaging.FirebaseMessaging
import common.PreferencesQueue
import holder.*
import i5.NetworkStatus.*
import io.flutter.view.*
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import java.util.function.LongSupplier
import javax.inject.Provider
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class HolderRolesTest {
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val got = mutableListOf<Any?>()
    // Sets a connected type-1 network as the active one, or clears the active network.
    fun net(on: Boolean) = shadowOf(cm).setActiveNetworkInfo(
        if (on) ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 1, 0, true, State.CONNECTED) else null)
    // The fourth slot of a context-built holder is its observer list; each observer added here
    // appends what it receives to got.
    fun mon(c: Context = app) = TaggedHolder(c).also { (it.fourth as ArrayList<Any?>).add(Consumer<Any?> { v -> got += v }) }
    fun logged(s: String) = ShadowLog.getLogs().any { it.msg.startsWith(s) }

    // The first check fails and logs the missing permission. After the grant the same holder still
    // says false while a fresh one says true, so each holder keeps its first answer.
    fun perm(p: String, f: TaggedHolder.(Context) -> Boolean) {
        ShadowLog.setLoggable("FirebaseMessaging", Log.DEBUG)
        val h = TaggedHolder(0)
        assertFalse(h.f(app))
        assertTrue(logged("Missing Permission: $p"))
        shadowOf(app).grantPermissions(p)
        assertFalse(h.f(app))
        assertTrue(TaggedHolder(0).f(app))
    }

    @Test fun networkStatePermission() = perm(ACCESS_NETWORK_STATE, TaggedHolder::hasAccessNetworkStatePermission)

    @Test fun wakeLockPermission() = perm(WAKE_LOCK, TaggedHolder::hasWakeLockPermission)

    @Test fun syncWhenReady() {
        val fm = FirebaseMessaging()
        // Kind 22 syncs through FirebaseMessaging only when the scheduler flag is true: the count
        // stays 0 for false and reaches 1 for true.
        val sync = { r: Boolean -> TaggedRunnable(SimpleEntry(SyncKey(SyncScheduler(fm, r)), 0), 22).run(); fm.syncs }
        assertEquals(listOf(0, 1), listOf(sync(false), sync(true)))
    }

    @Test fun queueJoined() {
        val p = app.getSharedPreferences("q", 0)
        val q = PreferencesQueue(p, "k", ",")
        // An empty queue writes an empty string; each item is followed by the separator, the last
        // one too, giving a,b,.
        TaggedRunnable(q, 25).run()
        assertEquals("", p.getString("k", null))
        q.queue += listOf("a", "b")
        TaggedRunnable(q, 25).run()
        assertEquals("a,b,", p.getString("k", null))
    }

    @Test fun serviceTimeout() {
        val r = ServiceRequest(Intent("act"))
        // Running the timeout twice completes the task once, with a null result, and logs the slow
        // intent by its action.
        repeat(2) { TaggedRunnable(r, 26).run() }
        assertTrue(r.completion.task.run { isSuccessful && result == null })
        assertTrue(logged("Service took too long to process intent: act finishing."))
    }

    @Test fun monitorRegisters() {
        // With a ConnectivityManager, the monitor registers a single network callback, the same
        // object as the c of its Unregistration.
        assertSame((TaggedHolder(app).third as a5.Unregistration).c, shadowOf(cm).networkCallbacks.single())
        // Hiding the connectivity service makes the monitor fall back to a broadcast receiver for
        // connectivity changes.
        val w = object : ContextWrapper(app) {
            override fun getSystemService(n: String): Any? = if (n == Context.CONNECTIVITY_SERVICE) null else super.getSystemService(n)
        }
        val r = (mon(w).third as a5.Unregistration).c
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === r })
        // No-connectivity false and then true give REACHABLE and then UNREACHABLE; the trim and
        // activity start that follow add nothing more.
        for (off in listOf(false, true)) app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, off))
        ShadowLooper.idleMainLooper()
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN); Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(listOf(REACHABLE, UNREACHABLE), got)
    }

    @Test fun networkConnected() {
        val h = TaggedHolder(app)
        net(true); assertTrue(h.isNetworkConnected())
        // isNetworkConnected follows whether an active network is set.
        net(false); assertFalse(h.isNetworkConnected())
    }

    @Test fun notifyObservers() {
        val h = mon()
        (h.fourth as ArrayList<Any?>).add(Consumer<Any?> { v -> got += v })
        // Each of the two observers receives one UNREACHABLE.
        h.notifyReachability(false)
        assertEquals(listOf(UNREACHABLE, UNREACHABLE), got)
    }

    @Test fun foreground() {
        mon(); net(true)
        val start = { Robolectric.buildActivity(Activity::class.java).setup() }
        val hide = { app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) }
        // The first start reports nothing. Hiding then starting with the network up reports
        // REACHABLE, and hiding then starting with it down reports nothing.
        start()
        hide(); start()
        net(false); hide(); start()
        assertEquals(listOf(REACHABLE), got)
    }

    @Test fun networkCallback() {
        mon()
        val n = ShadowNetwork.newInstance(1)
        // onAvailable reports REACHABLE, and onLost reports UNREACHABLE.
        shadowOf(cm).networkCallbacks.single().run { onAvailable(n); onLost(n) }
        assertEquals(listOf(REACHABLE, UNREACHABLE), got)
    }

    @Test fun spannable() {
        // Kind 21 turns attribute kind 1 into a verbatim TtsSpan over its range, kind 2 into a
        // LocaleSpan with its own locale, and kind 3 into no span at all. The whole text also gets
        // a LocaleSpan for de and a URLSpan.
        val s = TaggedHolder("hello there", listOf(StringAttribute(0, 5, 1), LocaleStringAttribute(6, 11, 2, "fr"), StringAttribute(0, 2, 3)), "de", "http://x", 21).buildSpannable()!!
        fun d(o: Any) = "${s.getSpanStart(o)}-${s.getSpanEnd(o)} " + when (o) { is TtsSpan -> o.type; is LocaleSpan -> o.locale?.language; is URLSpan -> o.url; else -> o }
        assertEquals(listOf("0-11 de", "0-11 http://x", "0-5 android.type.verbatim", "6-11 fr"), s.getSpans(0, 11, Any::class.java).map(::d).sorted())
        // Null attributes with an empty locale and URL give no spans, and null text gives no
        // spannable.
        assertEquals(0, TaggedHolder("ab", null, "", "", 21).buildSpannable()!!.getSpans(0, 2, Any::class.java).size)
        assertNull(TaggedHolder(null, null, "de", "u", 21).buildSpannable())
    }

    @Test fun resumeOnce() = runBlocking {
        var n = 0
        val ds = b0.DataStore(1)
        val h = TaggedHolder(ds, listOf({ v: Any? -> if (n++ == 0) error("x") else v as Int + 1 }))
        // The first call throws because the function errors on its first run, which leaves n at 1.
        assertTrue(runCatching { h.resumeCoroutine() }.isFailure)
        val m = (h.first as t9.MutexLock).apply { c() }
        // The two launched calls start after c is called on the holder's MutexLock and finish
        // after e(null). Between them the function runs only once more, so the data becomes 1 + 1
        // = 2 and n becomes 2.
        val jobs = List(2) { launch { h.resumeCoroutine() } }
        yield(); m.e(null); jobs.joinAll()
        val first = ds.u.a
        ds.a = 9
        // A later call, with ds.a changed to 9, runs nothing: n stays 2 and ds.u.a keeps the same
        // object.
        h.resumeCoroutine()
        assertEquals(listOf(b0.Data(2), 2), listOf(first, n))
        assertSame(first, ds.u.a)
    }

    @Test fun loadInitialData() = runBlocking {
        val ds = b0.DataStore(1)
        val h = TaggedHolder(ds, listOf({ v: Any? -> v as Int * 3 }))
        // Each call applies the function again to the previous result: 1 × 3 = 3, then 3 × 3 = 9.
        repeat(2) { h.loadInitialData() }
        assertEquals(b0.Data(9), ds.u.a)
        ds.a = 5
        // With no functions, the data is ds.a unchanged.
        TaggedHolder(ds, listOf()).loadInitialData()
        assertEquals(b0.Data(5), ds.u.a)
    }

    @Test fun actorCompletion() {
        val j = Job()
        // The third slot is a channel that stays open until the scope's job is cancelled, and the
        // cancellation then reaches the consumer as a CancellationException. The holder on the
        // Dispatchers.IO scope, which carries no job, adds nothing to got.
        val ch = TaggedHolder(k9.Scope { j }, { got += it }, b0.ActorScope()).third as Channel<*>
        TaggedHolder(k9.Scope { Dispatchers.IO }, { got += it }, b0.ActorScope())
        assertFalse(ch.isClosedForSend)
        j.cancel()
        assertTrue(got.single() is CancellationException && ch.isClosedForSend)
    }

    @Test fun loadBalancer() {
        val hp = g8.LbHelper()
        val reg = e8.LoadBalancerRegistry(mapOf("rr" to e8.LbProvider("rr")))
        // A known policy name yields a LoadBalancer of that name with the helper; an unknown one
        // throws a NullPointerException after logging.
        assertEquals(e8.LoadBalancer("rr", hp), TaggedHolder(g8.LbConfig(reg, "rr"), hp).second)
        assertThrows(NullPointerException::class.java) { TaggedHolder(g8.LbConfig(reg, "x"), hp) }
        assertTrue(logged("Could not find policy 'x'. Make sure"))
    }

    @Test fun callbackOnce() {
        val s = e8.ShutdownStatus()
        val (c, c2) = List(2) { g8.ManagedChannel() }
        val h = TaggedHolder(c)
        // Only the first status is kept, in c.F.a. When the holder's second set is non-empty, the
        // status goes to h2.third instead and the channel's F.a stays null.
        h.setCallbackOnce(s); h.setCallbackOnce(e8.ShutdownStatus())
        assertSame(s, c.F.a)
        val h2 = TaggedHolder(c2)
        (h2.second as HashSet<Any?>).add(1)
        h2.setCallbackOnce(s)
        assertSame(s, h2.third); assertNull(c2.F.a)
    }

    @Test fun providerGet() {
        val (f, f1) = List(2) { e2.TransportRuntime() }
        val e = a5.ValueProvider(null)
        var ex = Executor {}
        val h = TaggedHolder(Provider<Any?> { ex }, a5.ValueProvider(f), a5.ValueProvider(e), a5.ValueProvider(f1), 14)
        // Kind 14's get builds a kind-15 holder from the executor provider and the values of the
        // three ValueProviders. The provider is read again on each get, as the swapped executor
        // shows.
        val r = h.get() as TaggedHolder
        assertEquals(listOf(15, ex, f, e, f1), listOf(r.kind, r.first, r.second, r.third, r.fourth))
        ex = Executor { it.run() }
        assertSame(ex, (h.get() as TaggedHolder).first)
    }

    @Test fun kinds18And23() {
        val h = TaggedHolder(18)
        // Kind 18 creates three distinct AtomicLongs at 0 and a LongSupplier whose value is not
        // ahead of System.nanoTime.
        val c = listOf(h.second, h.third, h.fourth).map { it as AtomicLong }
        assertEquals(listOf(0L, 0L, 0L), c.map { it.get() })
        assertEquals(3, c.toSet().size)
        assertTrue((h.first as LongSupplier).asLong <= System.nanoTime())
        val a = arrayOf("h"); val q = k7.UriMatchPattern()
        // Kind 23 stores its arguments with the last two swapped: q lands in third and "1" in
        // fourth.
        val u = TaggedHolder("s", a, "1", q)
        assertEquals(listOf(23, "s", a, q, "1"), listOf(u.kind, u.first, u.second, u.third, u.fourth))
    }
}
