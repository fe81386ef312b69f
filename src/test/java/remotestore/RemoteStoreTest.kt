/*
 * Tests the remote store. Aggregation queries run through QueryClient, SyncEngine, RemoteStore and
 * RemoteDatastore to an in-process channel seeded with five documents. Other tests cover
 * transaction completion, sequential execution, call closing, stream health checks, online-state
 * timeouts, error rethrowing and delayed tasks, most driven by TaggedRunnable under a tag.
 * Asynchronous results are awaited with done, which idles the main looper between polls. All tests
 * share the AsyncQueue q and its ScheduledThreadPoolExecutor, whose queue the stream test
 * inspects.
 */
package remotestore

import android.os.Looper.getMainLooper
import app.dispatch.*
import async.TaskHolder
import async.TimerId
import async.AsyncQueue
import calls.CallState
import com.google.android.gms.internal.firebase_auth_api.di
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import common.UpdateFunction
import concurrent.SequentialExecutor
import grpcsupport.InProcessChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import platform.DeferredCloser
import remote.*
import store.*
import java.util.concurrent.Delayed
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class RemoteStoreTest {
    /**
     * Matches a document map when field f equals v.
     */
    class Eq(val f: String, val v: Any?) : j5.SerializableFunction {
        override fun apply(value: Any?) = (value as Map<*, *>)[f] == v
    }

    private val db = "projects/p/databases/(default)"
    private val q = AsyncQueue()
    private val ex = q.executor as ScheduledThreadPoolExecutor
    private val ch = InProcessChannel(mapOf(
        "rooms/r1/msgs/m1" to mapOf("room" to "a", "n" to 2L, "s" to mapOf("x" to 1.5)),
        "rooms/r1/msgs/m2" to mapOf("room" to "a", "n" to 3L),
        "rooms/r1/msgs/m3" to mapOf("room" to "b", "n" to 100L),
        "rooms/r2/msgs/m4" to mapOf("room" to "a", "n" to 7L),
        "rooms/r1/msgs/m1/sub/z" to mapOf("room" to "a", "n" to 9L)))
    /**
     * Matches m1 and m2 only: m3 is in room b, m4 lives under r2, and z sits in the sub collection
     * below m1.
     */
    private val query = CoreQuery(d5.ResourcePath.p("rooms/r1/msgs"), null, listOf(Eq("room", "a")), listOf(), 0, 0, null, null)

    /**
     * on is passed to RemoteStore; with false the aggregation fails as UNAVAILABLE.
     */
    private fun client(on: Boolean) =
        QueryClient(SyncEngine(RemoteStore(RemoteDatastore(di(db), ChannelProvider(TaskHolder(Tasks.forResult(ch), q), q), q), on)))

    private fun <T : Task<*>> done(t: T): T {
        // Polls at most 501 times with 10 ms sleeps, about five seconds. It returns the task
        // whether or not it completed, so a timeout surfaces as a failed assertion on the result.
        for (i in 0..500) {
            if (t.isComplete) break
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        return t
    }

    private fun count(c: QueryClient, vararg terms: AggregateTerm, of: CoreQuery = query): Task<Any?> {
        val tcs = TaskCompletionSource<Any?>()
        // The terms are copied into an ArrayList and dispatched under tag 0, and the returned task
        // completes through tcs.
        DispatchRunnable(c, of, ArrayList(terms.toList()), tcs, 0).run()
        return tcs.task
    }

    @Test
    fun aggregationQueryAsksTheBackend() {
        val c = client(true)
        val terms = arrayOf(CountTerm(), SumTerm(FieldLocator.parse("n"), "sum"), AverageTerm(FieldLocator.parse("n"), "average"),
            CountTerm(), SumTerm(FieldLocator.parse("s.x"), "sum"))
        // For m1 and m2, count is 2, n sums to 2 + 3 = 5 with average 2.5, and only m1 has s.x, at
        // 1.5. The duplicate CountTerm collapses, so five terms give four results.
        val want = mapOf("count" to 2L, "sum_n" to 5L, "average_n" to 2.5, "sum_s.x" to 1.5)
        assertEquals(want, done(count(c, *terms)).result)
        val target = query.memoizedTarget!!
        assertEquals(want, done(count(c, *terms)).result)
        // The second run must reuse the target memoized by the first.
        assertSame(target, query.memoizedTarget)
        // requests[1] is the second aggregation request. Its aliases are numbered 1 to 4, and its
        // parent is the room path one level above msgs.
        assertEquals(listOf("aggregate_1", "aggregate_2", "aggregate_3", "aggregate_4"),
            ch.requests[1].aggregationQuery!!.aggregations.map { it.alias })
        assertEquals("$db/documents/rooms/r1", ch.requests[1].parent)
        val room = j5.SerializableFunction { (it as Map<*, *>)["room"] == "a" }
        // The extra n >= 3 condition leaves only m2, a count of 1.
        val from3 = CoreQuery(query.f, null, query.e, listOf(), 0, 0, j5.SerializableFunction { ((it as Map<*, *>)["n"] as Long) >= 3 }, null)
        // A msgs group query with room a counts m1, m2 and m4 as 3 with the first path, and only
        // m4 under rooms/r2.
        for ((q, n) in listOf(from3 to 1L, CoreQuery(d5.ResourcePath.p(""), "msgs", listOf(room), listOf(), 0, 0, null, null) to 3L,
                CoreQuery(d5.ResourcePath.p("rooms/r2"), "msgs", listOf(room), listOf(), 0, 0, null, null) to 1L))
            assertEquals(mapOf("count" to n), done(count(c, CountTerm(), of = q)).result)
    }

    @Test
    fun aggregationQueryFailsOfflineOrOnUnknownTerm() {
        // Offline, the task fails with UNAVAILABLE and no target is memoized.
        val e = done(count(client(false), CountTerm())).exception as StoreException
        assertEquals(StoreErrorCode.UNAVAILABLE, e.code)
        assertNull(query.memoizedTarget)
        // An unknown term is rejected synchronously before anything is sent, so the channel holds
        // no requests.
        val t = assertThrows(IllegalStateException::class.java) { count(client(true), CountTerm(), AggregateTerm(null, "min")) }
        assertEquals("Unsupported aggregation", t.message)
        assertTrue(ch.requests.isEmpty())
    }

    @Test
    fun transactionOutcomeReachesRunner() {
        val store = client(true).syncEngine.remoteStore as RemoteStore
        // The ok runner's update function returns the transaction's datastore, so its completion
        // must resolve to the store's datastore; bad's function fails with boom.
        val ok = TransactionRunner(store, UpdateFunction { Tasks.forResult((it as Transaction).datastore) }, q)
        val boom = Exception("boom")
        val bad = TransactionRunner(store, UpdateFunction { Tasks.forException<Any?>(boom) }, q)
        TaggedRunnable(ok, 0).run()
        TaggedRunnable(bad, 0).run()
        assertSame(store.datastore, done(ok.completion.task).result)
        assertSame(boom, done(bad.completion.task).exception)
    }

    @Test
    fun sequentialExecutorRunsOneTaskPerPass() {
        val posted = ArrayList<Runnable>()
        val ran = ArrayList<Int>()
        val s = SequentialExecutor { posted.add(it) }
        s.tasks.add(Runnable { ran.add(1) })
        s.tasks.add(Runnable { ran.add(2) })
        // Tag 5 runs only the first task and posts one follow-up pass.
        TaggedRunnable(s, 5).run()
        assertEquals(listOf(1), ran)
        assertEquals(1, posted.size)
        // While running is true, the posted pass runs nothing; once it is cleared, the pass runs
        // task 2 and posts nothing more.
        s.running.set(true)
        posted[0].run()
        assertEquals(listOf(1), ran)
        s.running.set(false)
        posted[0].run()
        assertEquals(listOf(1, 2), ran)
        assertEquals(1, posted.size)
    }

    @Test
    fun closerClosesOnlyOpenCalls() {
        val open = di(db)
        val cancelled = di(db).apply { (b as CallState).cancelled = true }
        for (call in listOf(open, cancelled, null)) {
            // Each closer starts with a pending value and must clear it whatever the call's state,
            // including a null call.
            val d = DeferredCloser(call).apply { pending = 1 }
            TaggedRunnable(d, 13).run()
            assertNull(d.pending)
        }
        // Only the call that was not cancelled is closed.
        assertTrue((open.b as CallState).closed)
        assertFalse((cancelled.b as CallState).closed)
    }

    @Test
    fun streamOpensWithOneHealthCheck() {
        val s = StreamBase(q).apply { backoff.currentDelayMs = 500 }
        // Two opens must schedule a single health check. The second run keeps the same handle, the
        // backoff delay drops from 500 to 0, and the one queued task fires 9 to 10 seconds out.
        TaggedRunnable(StreamCallback(s), 16).run()
        val h = s.healthCheck as TaskHandle
        TaggedRunnable(StreamCallback(s), 16).run()
        assertEquals(StreamState.Open, s.state)
        assertEquals(0L, s.backoff.currentDelayMs)
        assertSame(h, s.healthCheck)
        assertEquals(TimerId.HEALTH_CHECK_TIMEOUT, h.target)
        assertTrue((ex.queue.single() as Delayed).getDelay(MILLISECONDS) in 9000..10000)
    }

    @Test
    fun onlineStateTimeout() {
        val t = OnlineStateTracker(1).apply { timer = 1 }
        // From state 1 the timeout clears the timer, moves to state 3 and logs. From state 2 it
        // throws, yet still clears the timer and leaves the state at 2.
        TaggedRunnable(t, 17).run()
        assertNull(t.timer)
        assertEquals(3, t.state)
        assertTrue(ShadowLog.getLogsForTag("OnlineStateTracker").single().msg.contains("Backend didn't respond"))
        val u = OnlineStateTracker(2).apply { timer = 1 }
        assertThrows(IllegalStateException::class.java) { TaggedRunnable(u, 17).run() }
        assertNull(u.timer)
        assertEquals(2, u.state)
    }

    @Test
    fun internalErrorIsRethrown() {
        val oom = OutOfMemoryError()
        // An OutOfMemoryError is rethrown as a new one with the original as cause; other
        // throwables are wrapped in RuntimeException.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { TaggedRunnable(oom, 19).run() }.cause)
        val io = java.io.IOException()
        assertSame(io, assertThrows(RuntimeException::class.java) { TaggedRunnable(io, 19).run() }.cause)
    }

    @Test
    fun delayedTaskRunsOnceOnItsQueue() {
        var n = 0
        val h = q.enqueueAfterDelay(TimerId.INDEX_BACKFILL, 60000) { n++ }
        // Running the handle off the queue's thread is refused. On the executor thread, two runs
        // call the body once and then clear target.
        assertThrows(IllegalStateException::class.java) { TaggedRunnable(h, 20).run() }
        ex.submit { repeat(2) { TaggedRunnable(h, 20).run() } }.get()
        assertEquals(1, n)
        assertNull(h.target)
    }
}
