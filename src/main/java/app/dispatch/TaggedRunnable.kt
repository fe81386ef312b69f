/*
 * Runs one of many small deferred jobs, picked by an integer tag, with a single untyped payload
 * that each job casts to the type it needs. A caller builds an instance with a tag and payload and
 * hands it to an executor, handler or queue, which later calls run. Several jobs re-enqueue a
 * fresh instance of themselves with the same tag and payload, so they repeat on a timer or until a
 * queue drains. Apart from those re-enqueued copies, instances share no state; all shared state
 * lives in the payload objects.
 */
package app.dispatch

import android.os.Handler
import android.os.Trace
import android.util.Log
import activity.FullyDrawnReporter
import activity.PendingRunner
import async.AsyncQueue
import async.TimerId
import auth.User
import c5.SqliteStore
import calls.CallState
import com.google.android.gms.internal.firebase_auth_api.di
import com.google.android.gms.internal.firebase_auth_api.ua
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import common.PreferencesQueue
import common.UpdateFunction
import concurrent.SequentialExecutor
import diagnostics.Checks
import emoji.FontMetadataLoader
import engine.EngineStarter
import files.BufferLoader
import holder.ServiceRequest
import holder.SyncKey
import app.holder.TaggedHolder
import jobs.MigrationTask
import local.CollectionResult
import local.GarbageScheduler
import local.IndexBackfiller
import local.TaggedConsumer
import local.TaggedSupplier
import messaging.MessageCodec
import messaging.Reply
import platform.DeferredCloser
import platform.Refresher
import platform.SchedulerOwner
import remote.OnlineStateTracker
import remote.RemoteStore
import remote.StreamBase
import remote.StreamState
import remote.StreamTask
import store.Persistence
import support.Utils
import typeface.TypefaceSupport
import webview.PigeonApi
import webview.TaggedAction
import webviewproxy.InstanceRegistry
import webviewproxy.ReplyHandler
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture

/**
 * Immutable pairing of a job selector and its argument; the tag alone decides which branch of run
 * executes and how payload is interpreted.
 */
class TaggedRunnable : Runnable {
    val tag: Int
    val payload: Any?

    // The third argument is accepted but not kept.
    constructor(tag: Int, payload: Any?, ignored: Any?) {
        this.tag = tag
        this.payload = payload
    }

    /**
     * Takes payload first and tag second; the self-rescheduling branches below use this form to
     * build their next instance.
     */
    constructor(payload: Any?, tag: Int) {
        this.tag = tag
        this.payload = payload
    }

    /**
     * Each branch casts payload with as, so a payload of the wrong type for its tag fails with
     * ClassCastException at run time rather than being skipped.
     */
    override fun run() {
        when (tag) {
            0 -> {
                val runner = payload as TransactionRunner
                val remoteStore = runner.remoteStore as RemoteStore
                // A new Transaction is built per run over the remote store's datastore, and the
                // same object is handed both to the update function and to the completion
                // callback.
                val transaction = Transaction(remoteStore.datastore)
                val task = (runner.updateFunction as UpdateFunction).apply(transaction) as Task<Any?>
                // The completion listener runs on the async queue's executor, so the follow-up
                // work is serialized with the rest of that queue.
                task.addOnCompleteListener((runner.asyncQueue as AsyncQueue).executor, TaggedCallback(0, runner, transaction))
            }
            1 -> {
                val owner = payload as androidx.lifecycle.ProcessLifecycleOwner
                val registry = owner.f
                // ON_PAUSE is dispatched only when owner.b is zero, and that path also sets
                // owner.c, which the ON_STOP check below requires.
                if (owner.b == 0) {
                    owner.c = true
                    registry.e(androidx.lifecycle.LifecycleEvent.ON_PAUSE)
                }
                // ON_STOP needs both owner.a at zero and owner.c set, so a run in which the pause
                // step never fired cannot produce a stop.
                if (owner.a == 0 && owner.c) {
                    registry.e(androidx.lifecycle.LifecycleEvent.ON_STOP)
                    owner.d = true
                }
            }
            2 -> {
                val handle = payload as TaskHandle
                val backfiller = handle.target as IndexBackfiller
                val persistence = backfiller.persistence as Persistence
                val supplier = TaggedTask(backfiller, 3)
                // The backfill runs inside one persistence transaction and yields the count of
                // documents written, which is only logged.
                val written = persistence.runTransaction("Backfill Indexes", supplier) as Int
                Utils.log(1, "IndexBackfiller", "Documents written: %s", written)
                // Re-enqueues this same job with a 60000 ms delay and stores the new timer in
                // handle.task, so backfill repeats every 60 seconds for as long as each run
                // completes.
                handle.task = (handle.asyncQueue as AsyncQueue).enqueueAfterDelay(TimerId.INDEX_BACKFILL, 60000L, TaggedRunnable(handle, 2))
            }
            3 -> {
                val scheduler = payload as GarbageScheduler
                val collector = scheduler.collector as GarbageCollector
                val target = scheduler.target as ua
                val persistence = collector.persistence as Persistence
                val supplier = TaggedSupplier(1, collector, target)
                // Collection happens inside a single transaction, and its result is not used
                // further.
                val result = persistence.runTransaction("Collect garbage", supplier) as CollectionResult
                scheduler.started = true
                // Marks the scheduler as started and schedules the next pass 300000 ms (5 minutes)
                // later, replacing the stored timer with the new one.
                scheduler.scheduled = (scheduler.queue as AsyncQueue).enqueueAfterDelay(TimerId.GARBAGE_COLLECTION, 300000L, TaggedRunnable(scheduler, 3))
            }
            4 -> {
                val task = payload as MigrationTask
                // One-element array so the row consumer can change the flag; it starts false and
                // only the consumer can set it.
                val done = arrayOf(false)
                val store = task.store as SqliteStore
                store.t0("SELECT migration_name FROM data_migrations").forEachRow(TaggedConsumer(done, 1))
                if (done[0]) {
                    val uids = HashSet<String>()
                    // Collects each uid that owns at least one mutation queue; the set removes
                    // duplicates even though the query already asks for DISTINCT.
                    store.t0("SELECT DISTINCT uid FROM mutation_queues").t0().use {
                        while (it.moveToNext()) {
                            uids.add(it.getString(0))
                        }
                    }
                    val localDocuments = store.localDocuments
                    // Rebuild the overlays of every user that has a mutation queue.
                    for (uid in uids) {
                        val user = User(uid)
                        val mutationQueue = store.mutationQueueFor(user, store.indexManagerFor(user))
                        val keys = HashSet<d5.DocumentKey>()
                        // Gathers the keys touched by every mutation batch of this user, so
                        // overlays are recomputed for exactly those documents.
                        val batches = mutationQueue.allBatches()
                        for (batch in batches) {
                            keys.addAll(batch.b())
                        }
                        val overlayCache = store.overlayCacheFor(user)
                        TaggedHolder(localDocuments, mutationQueue, overlayCache, store.indexManagerFor(user), 4)
                            .computeOverlays(localDocuments.n(keys))
                    }
                    // The BUILD_OVERLAYS row is deleted only after every user has been processed;
                    // if any user's rebuild throws, the delete is not reached.
                    store.s0("DELETE FROM data_migrations WHERE migration_name = ?", arrayOf("BUILD_OVERLAYS"))
                }
            }
            5 -> {
                val runner = payload as SequentialExecutor
                val executor = runner.executor
                val tasks = runner.tasks
                val running = runner.running
                // The compare-and-set lets only one run drain the queue at a time; a run that
                // loses the race does nothing and leaves the work to the active one.
                if (running.compareAndSet(false, true)) {
                    try {
                        val runnable = tasks.poll()
                        // Only one task runs per pass, so other work on the shared executor can
                        // interleave between tasks.
                        runnable?.run()
                    } finally {
                        // The flag is cleared and a follow-up pass is submitted in finally, so a
                        // task that throws does not stall the remaining queue.
                        running.set(false)
                        if (!tasks.isEmpty()) {
                            executor.execute(TaggedRunnable(runner, 5))
                        }
                    }
                }
            }
            6 -> {
                val manager = payload as InstanceRegistry
                if (!manager.closed) {
                    while (true) {
                        // Drains every reference the garbage collector has cleared; the loop ends
                        // once poll returns null.
                        val reference = manager.referenceQueue.poll() as WeakReference<*>? ?: break
                        // A cleared reference with no recorded identifier is skipped rather than
                        // ending the loop.
                        val id = manager.identifiers.remove(reference) as Long? ?: continue
                        manager.weakInstances.remove(id)
                        manager.strongInstances.remove(id)
                        val listener = manager.listener
                        val api = listener.api
                        val reply = ReplyHandler(0, id)
                        // For each reclaimed id, the Dart side is told to drop its strong
                        // reference over the Pigeon channel; the reply goes to a ReplyHandler
                        // holding that id.
                        TaggedHolder(api.messenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", PigeonApi.codecs.get() as MessageCodec, null)
                            .send(listOf(id), TaggedTask(reply, 6))
                    }
                    // Cleanup re-posts itself after cleanupDelay, but only while the registry is
                    // open; once closed, the cycle stops at the next run.
                    manager.handler.postDelayed(manager.cleanupTask, manager.cleanupDelay)
                }
            }
            7 -> {
                val task = payload as com.google.firebase.storage.StorageTask
                try {
                    task.k()
                } finally {
                    // task.a() runs after task.k() even when k throws.
                    task.a()
                }
            }
            8 -> {
                val runner = payload as PendingRunner
                val runnable = runner.pending
                if (runnable != null) {
                    runnable.run()
                    // pending is cleared only after the runnable returns, so if it throws the same
                    // runnable stays set and would run again on a later pass.
                    runner.pending = null
                }
            }
            9 -> FullyDrawnReporter.report(payload as FullyDrawnReporter)
            10 -> {
                val holder = payload as TaggedHolder
                val handler = holder.first as Handler
                val action = TaggedAction(holder, 11)
                // Uses holder.first as the target handler and posts the tag-11 action there.
                handler.post(action)
            }
            11 -> (payload as EngineStarter).engine.jni.prefetchDefaultFontManager()
            12 -> {
                val loader = payload as FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback registered there is no one to deliver to, so loading is
                    // skipped entirely and cleanUp is not called.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val info = loader.retrieveFontInfo()
                    val resultCode = info.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any result other than 0, including 2 after the empty lock block above, is
                    // thrown here and ends in the catch block, which reports it through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val repo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.context
                        val fonts = arrayOf(info)
                        Trace.beginSection(Checks.traceName("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceSupport.impl.createTypeface(context, fonts)
                        } finally {
                            Trace.endSection()
                        }
                        // The font file is memory-mapped from the URI in the returned info; a
                        // missing buffer or typeface is turned into an exception, and so into
                        // onFailed.
                        val buffer = BufferLoader.mmap(loader.context, info.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            TaskHandle(Persistence.readMetadata(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // since the first check; cleanUp follows on both success and failure.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(repo)
                    }
                    loader.cleanUp()
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(error)
                    }
                    loader.cleanUp()
                }
            }
            13 -> {
                val closer = payload as DeferredCloser
                val client: di? = closer.client
                if (client != null) {
                    val state = client.b as CallState
                    // The client is closed only if its call is neither closed nor cancelled, while
                    // pending is cleared in every case.
                    if (!state.closed && !state.cancelled) {
                        client.x()
                    }
                }
                closer.pending = null
            }
            14 -> (payload as Refresher).refresh()
            15 -> {
                val scheduler = (payload as SchedulerOwner).scheduler
                // Submits the tag-14 job with the scheduler itself as payload, so that scheduler
                // must also be a Refresher or the cast in tag 14 fails.
                scheduler.executor.submit(TaggedRunnable(scheduler, 14))
            }
            16 -> {
                val callback = payload as StreamCallback
                val stream = callback.stream as StreamBase
                val simpleName = stream.javaClass.simpleName
                val hash = System.identityHashCode(stream)
                Utils.log(1, simpleName, "(%x) Stream is open", hash)
                // Opening the stream resets its backoff, so later reconnect delays start from the
                // beginning.
                stream.state = StreamState.Open
                stream.backoff.reset()
                // A health check is started only if none is pending, with a 10000 ms timeout, so
                // repeated open events never stack timers.
                if (stream.healthCheck == null) {
                    stream.healthCheck = stream.queue.enqueueAfterDelay(TimerId.HEALTH_CHECK_TIMEOUT, 10000L, StreamTask(stream, 1))
                }
            }
            17 -> {
                val tracker = payload as OnlineStateTracker
                // The timer is cleared before the state check so the tracker no longer refers to a
                // timer that has already fired.
                tracker.timer = null
                Checks.check("Timer should be canceled if we transitioned to a different state.", tracker.state == 1)
                tracker.logFailure("Backend didn't respond within 10 seconds\n")
                // After logging that the backend did not answer within 10 seconds, the tracker
                // moves from state 1 to state 3.
                tracker.updateState(3)
            }
            18 -> {
                val controller = payload as io.flutter.plugin.platform.PlatformViewsController
                controller.e(false)
            }
            19 -> {
                val cause = payload as Throwable
                // Out-of-memory stays an OutOfMemoryError with the original as its cause, and
                // every other throwable is wrapped in a RuntimeException, so both are rethrown on
                // whatever thread runs this.
                if (cause is OutOfMemoryError) {
                    val outOfMemoryError: Throwable = OutOfMemoryError("Firestore (26.4.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    outOfMemoryError.initCause(cause)
                    throw outOfMemoryError
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.4.0).", cause)
            }
            20 -> {
                val handle = payload as TaskHandle
                (handle.asyncQueue as AsyncQueue).assertCurrentThread()
                if (handle.target != null) {
                    // The handle is marked done before its task runs, and nothing runs at all when
                    // target is already null.
                    handle.markDone()
                    (handle.task as Runnable).run()
                }
            }
            21 -> (payload as CompletableFuture<Any?>).complete(null)
            22 -> {
                val entry = payload as Map.Entry<*, *>
                val scheduler = (entry.key as SyncKey).scheduler
                // The scheduler's target is reached only when isReady returns true; otherwise this
                // run has no effect.
                if (scheduler.isReady()) {
                    (scheduler.target as FirebaseMessaging).l()
                }
            }
            23 -> (payload as Handler).sendEmptyMessage(1)
            24 -> (payload as Handler).sendEmptyMessage(1)
            25 -> {
                val preferencesQueue = payload as PreferencesQueue
                val queue = preferencesQueue.queue
                synchronized(queue) {
                    val edit = preferencesQueue.preferences.edit()
                    val key = preferencesQueue.key
                    val builder = StringBuilder()
                    // Each element is followed by the separator, the last one included; for
                    // example elements a and b with separator "," are stored as "a,b,".
                    for (element in queue) {
                        builder.append(element)
                        builder.append(preferencesQueue.separator)
                    }
                    // The string is built while holding the queue's lock so the snapshot is
                    // consistent, and apply writes it asynchronously.
                    edit.putString(key, builder.toString()).apply()
                }
            }
            26 -> {
                val request = payload as ServiceRequest
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.action + " finishing.")
                // trySetResult leaves an already completed task unchanged instead of throwing, so
                // this timeout and a normal finish can race without an error.
                request.completion.trySetResult(null)
            }
            else -> (payload as Reply).reply(null)
        }
    }
}
