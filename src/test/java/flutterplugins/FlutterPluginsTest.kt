/*
 * Robolectric tests driving DispatchRunnable in kinds 5 to 8: initializing a Firebase app, running
 * aggregate queries against an in-process backend, executing pipelines over a registry's stored
 * rows, and answering named queries. Results come back through a TaskCompletionSource or a
 * ReplyResult, whose value or failure the tests inspect. Calls that wait on the main looper run
 * through offMain, which keeps draining that looper from the test thread until the worker ends.
 */
package flutterplugins

import android.os.Looper
import app.dispatch.CoreQuery
import app.dispatch.DispatchRunnable
import com.google.android.gms.internal.firebase_auth_api.di
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import core.AppInstance
import core.TimePoint
import firebasecore.AppInfo
import firebasecore.AppOptions
import firebasecore.CoreHandler
import messages.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import plugin.ReplyResult
import store.*

@RunWith(RobolectricTestRunner::class)
class FlutterPluginsTest {
    // Robolectric runs main-looper work only when the looper is idled, so the test thread idles it
    // between 5 ms joins until the worker thread ends.
    private fun offMain(r: () -> Unit) {
        val t = Thread(r)
        t.start()
        while (t.isAlive) { shadowOf(Looper.getMainLooper()).idle(); t.join(5) }
    }

    private fun initApp(name: String, o: AppOptions) = TaskCompletionSource<AppInfo>().also {
        // Kind 5 takes the handler, the options, the app name and the completion source it
        // completes; the task is already complete when offMain returns.
        offMain { DispatchRunnable(CoreHandler(RuntimeEnvironment.getApplication()), o, name, it, 5).run() }
    }.task

    @Test fun kind5InitializesApp() {
        val info = initApp("c5", AppOptions("key", "1:2:android:3", projectId = "p", authDomain = "p.example")).result
        assertEquals("c5", info.name)
        assertEquals(listOf("key", "1:2:android:3", "p", "p.example"), info.options!!.run { listOf(apiKey, appId, projectId, authDomain) })
        // A successful init also registers the app under its name.
        assertEquals("p", AppInstance.getInstance("c5").options.projectId)
    }

    @Test fun kind5RejectsEmptyKeyOrAppId() {
        // An empty API key and a null app id are rejected with these messages, and a failed init
        // registers nothing.
        for ((o, msg) in listOf(AppOptions("", "x") to "ApiKey must be set.", AppOptions("k", null) to "ApplicationId must be set.")) {
            val e = initApp("c5x", o).exception
            assertTrue(e is IllegalArgumentException)
            assertEquals(msg, e!!.message)
        }
        assertTrue("c5x" !in AppInstance.apps)
    }

    private fun aggregate(online: Boolean, src: AggregateSourceOption, vararg specs: AggregateSpec): ReplyResult {
        val q = async.AsyncQueue()
        // Three documents sit in rooms, one of them without n, and one sits in halls, which the
        // query on rooms must not count.
        val docs = mapOf("rooms/a" to mapOf("n" to 2L), "rooms/b" to mapOf("n" to 3.5), "rooms/c" to mapOf(), "halls/h" to mapOf("n" to 9L))
        val channel = Tasks.call(q.executor) { grpcsupport.InProcessChannel(docs) }
        val ds = remote.RemoteDatastore(di("projects/p/databases/(default)"), remote.ChannelProvider(async.TaskHolder(channel, q), q), q)
        val client = app.dispatch.QueryClient(app.dispatch.SyncEngine(remote.RemoteStore(ds, online)))
        // No collection group, filters or order, limit 0 and no bounds: every document directly
        // under rooms.
        val query = CoreQuery(d5.ResourcePath.p("rooms"), null, listOf(), listOf(), 0, 0, null, null)
        val n = FieldLocator.parse("n")
        val r = ReplyResult()
        val req = AggregateRequest(client, query, listOf(CountTerm(), SumTerm(n, "sum"), AverageTerm(n, "average")))
        offMain { DispatchRunnable(req, src, specs.toList(), r, 6).run() }
        return r
    }

    @Test fun kind6RepliesAggregates() {
        val specs = AggregateKind.values().map { AggregateSpec(it, "n") }.toTypedArray()
        val res = aggregate(true, AggregateSourceOption.SERVER, *specs).value as List<*>
        assertEquals(listOf("COUNT" to null, "SUM" to "n", "AVERAGE" to "n"), res.map { (it as AggregateResult).type!!.name to it.field })
        // Worked example: count is 3 over rooms/a, b and c; sum is 2 + 3.5 = 5.5; average is 5.5 /
        // 2 = 2.75, since rooms/c has no n and only two values enter it.
        assertEquals(listOf(3.0, 5.5, 2.75), res.map { (it as AggregateResult).value })
    }

    @Test fun kind6RepliesErrors() {
        // The cache source is refused, and an offline remote store fails with UNAVAILABLE. A SUM
        // spec on m, which has no matching term in the request, ends in a NullPointerException.
        val unknown = aggregate(true, AggregateSourceOption.CACHE).failure!!
        assertEquals("java.lang.IllegalArgumentException: Unknown AggregateSource value: CACHE", unknown.toString())
        val offline = aggregate(false, AggregateSourceOption.SERVER, AggregateSpec(AggregateKind.COUNT)).failure
        assertEquals(StoreErrorCode.UNAVAILABLE, (offline as StoreException).code)
        assertTrue(aggregate(true, AggregateSourceOption.SERVER, AggregateSpec(AggregateKind.SUM, "m")).failure is NullPointerException)
    }

    private fun doc(db: Firestore, path: String, secs: Long, data: Map<String, Any?>) {
        // The update time is 1.5 s after creation, which the millisecond checks below rely on.
        db.documents[path] = PipelineRow(DocumentRef(path), TimePoint(secs, 0), TimePoint(secs + 1, 500_000_000), DataWriter(), data)
    }

    // Kind 7 runs on the test thread directly, without offMain.
    private fun pipeline(app: AppRef, vararg stages: Map<String, Any?>) =
        ReplyResult().also { DispatchRunnable(app, stages.toList(), null, it, 7).run() }

    @Test fun kind7ExecutesPipeline() {
        val app = AppRef("c7")
        val db = FirestoreRegistry.getFirestore(app)
        doc(db, "users/b", 10, mapOf("tags" to listOf("x")))
        doc(db, "users/a", 20, mapOf("n" to 1L))
        doc(db, "rooms/r/users/c", 5, mapOf("m" to mapOf("k" to true)))
        val out = pipeline(app, mapOf("stage" to "collection", "path" to "users")).value as PipelineResultList
        // The 20 s create time and 21.5 s update time of users/a read back as 20000 and 21500 ms,
        // and the execution time here equals that update time.
        assertEquals(21500L, out.executionTime)
        val a = out.results!![0]
        assertEquals(listOf("users/a", 20000L, 21500L, mapOf("n" to 1L)), listOf(a.path, a.createTime, a.updateTime, a.data))
        fun paths(s: Map<String, Any?>) = (pipeline(app, s).value as PipelineResultList).results!!.map { it.path }
        // Rows are sorted by path, not by insertion or time: users/b was written first, and
        // rooms/r/users/c is the oldest.
        assertEquals(listOf("users/a", "users/b"), out.results!!.map { it.path })
        assertEquals(listOf("rooms/r/users/c", "users/a", "users/b"), paths(mapOf("stage" to "collection_group", "collectionId" to "users")))
        // A documents stage keeps the order of the given paths and skips users/z, which has no
        // row.
        assertEquals(listOf("users/b", "rooms/r/users/c"), paths(mapOf("stage" to "documents", "paths" to listOf("users/b", "users/z", "rooms/r/users/c"))))
    }

    @Test fun kind7RepliesErrors() {
        val empty = pipeline(AppRef("c7e"), mapOf("stage" to "collection", "path" to "users")).failure
        // With no rows, the reply fails because executionTime is never set; a where stage without
        // its fields is rejected.
        assertEquals("java.lang.IllegalStateException: Nonnull field \"executionTime\" is null.", empty.toString())
        assertTrue(pipeline(AppRef("c7e"), mapOf("stage" to "where")).failure is IllegalArgumentException)
    }

    @Test fun namedQueryRepliesSnapshotOrError() {
        val app = AppRef("cq")
        val db = FirestoreRegistry.getFirestore(app)
        doc(db, "users/a", 1, mapOf("n" to 1L))
        doc(db, "teams/t", 1, mapOf())
        db.namedQueries["all-users"] = StoredQuery(db, listOf(mapOf("stage" to "collection", "path" to "users")))
        val r = ReplyResult()
        val missing = ReplyResult()
        // Both named-query calls run on one worker thread. CACHE marks the snapshot as from cache,
        // and only the users rows match, while an unknown name fails with a NullPointerException.
        offMain {
            DispatchRunnable(app, "all-users", r, NamedQueryOptions(QuerySource.CACHE), 8).run()
            DispatchRunnable(app, "none", missing, NamedQueryOptions(), 8).run()
        }
        val snap = r.value as QuerySnapshotData
        assertTrue(snap.isFromCache)
        assertEquals(listOf("users/a" to mapOf("n" to 1L)), snap.documents.map { it.path to it.data })
        assertTrue(missing.failure is NullPointerException)
        assertTrue(missing.failure!!.message!!.startsWith("Named query has not been found."))
    }
}
