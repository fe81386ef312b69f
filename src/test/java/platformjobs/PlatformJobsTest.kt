/*
 * Drives TaggedRunnable and TaggedHolder against Android-side objects: a fragment store,
 * back-callback registration, a process lifecycle owner, storage tasks, font metadata loading,
 * refresh scheduling, platform view frames, futures and handlers. Each test builds the target,
 * sets its fields by hand, runs it under one tag and checks the fields and side effects that run
 * is expected to change. The fragment, bundle and back-callback tests call holder methods directly
 * instead of going through a tag.
 */
package platformjobs

import activity.*
import android.net.Uri
import android.os.*
import android.window.BackEvent
import androidx.lifecycle.LifecycleEvent
import app.dispatch.*
import app.holder.TaggedHolder
import com.google.firebase.storage.StorageTask
import emoji.*
import io.flutter.plugin.platform.PlatformViewsController
import k0.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import platform.*
import java.io.*
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.Collections
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class PlatformJobsTest {
    // Runs p once on the test thread under the given tag.
    private fun run(p: Any?, tag: Int) = TaggedRunnable(p, tag).run()
    private fun cb(owner: Any?) = r0.BackCallback(OnBackCallback(owner))

    @Test fun addFragmentAndSnapshot() {
        val st = FragmentManager().c
        // An empty store is expected to return the shared emptyList instance, not a new list.
        assertSame(Collections.emptyList<Any>(), st.snapshotList())
        val f = Fragment("a")
        st.addFragment(f)
        assertTrue(f.x)
        assertEquals(listOf(f), st.snapshotList())
        // Adding the same fragment twice is refused with the fragment's text in the message.
        val e = assertThrows(IllegalStateException::class.java) { st.addFragment(f) }
        assertEquals("Fragment already added: $f", e.message)
    }

    @Test fun activeSet() {
        val st = FragmentManager().c
        val f = Fragment("a").apply { O = true }
        val m = FragmentStateManager(f)
        st.addActiveFragment(m)
        // A second manager for the same fragment is expected to be ignored, so activeStates keeps
        // only m.
        st.addActiveFragment(FragmentStateManager(f))
        assertSame(f, st.getActiveFragment("a"))
        assertNull(st.getActiveFragment("b"))
        assertEquals(listOf(m), st.activeStates())
        val nc = st.fourth as RetainedFragments
        nc.retained["a"] = f
        // Removing through a different manager for the same fragment clears the retained entry but
        // leaves the fragment active.
        st.removeActiveFragment(FragmentStateManager(f))
        assertTrue(nc.retained.isEmpty())
        assertEquals(listOf(f), st.activeFragments())
        // Removing m keeps key a in the map with a null value, so activeFragments yields one null
        // and activeStates none.
        st.removeActiveFragment(m)
        assertTrue((st.second as Map<*, *>).containsKey("a"))
        assertEquals(listOf(null), st.activeFragments())
        assertEquals(emptyList<Any>(), st.activeStates())
    }

    @Test fun findFragmentDeep() {
        val st = FragmentManager().c
        val p = Fragment("p"); val c = Fragment("c")
        st.addActiveFragment(FragmentStateManager(p))
        // c is registered only in p's child store, so finding it from the top needs the deep
        // search through p.
        p.H.c.addActiveFragment(FragmentStateManager(c))
        assertSame(p, st.findFragmentDeep("p"))
        assertSame(c, st.findFragmentDeep("c"))
        assertNull(st.findFragmentDeep("x"))
    }

    @Test fun putBundle() {
        val st = TaggedHolder(22)
        val a = Bundle(); val b = Bundle()
        // Each put returns the previous bundle for the key; putting null removes the entry, which
        // leaves the map empty.
        assertNull(st.putBundle("k", a))
        assertSame(a, st.putBundle("k", b))
        assertSame(b, st.putBundle("k", null))
        assertTrue((st.third as Map<*, *>).isEmpty())
    }

    @Test fun addCallbacks() {
        val h = TaggedHolder(c8.PendingCallbackOwner())
        val (a, b, c) = List(3) { cb(null) }
        // Duplicate registrations are dropped: a, added twice, is stored once with priority -1,
        // and b keeps its first priority 0.
        h.addCallback(a); h.addCallback(a)
        h.addCallbackWithPriority(b, 0); h.addCallbackWithPriority(b, 1); h.addCallbackWithPriority(c, 1)
        assertEquals(listOf(Triple(h, a, -1), Triple(h, b, 0), Triple(h, c, 1)), (h.second as r0.BackDispatcher).regs)
        // Priority 2 is rejected with the shown message.
        val e = assertThrows(IllegalArgumentException::class.java) { h.addCallbackWithPriority(cb(null), 2) }
        assertEquals("Unsupported priority value: 2", e.message)
    }

    @Test fun onBackStarted() {
        val fm = FragmentManager()
        var ran = false
        // The lambda passed to fm.y is expected to run once the back gesture starts.
        fm.y({ ran = true }, false)
        val h = TaggedHolder(c8.PendingCallbackOwner())
        val d = h.second as r0.BackDispatcher
        val top = cb(fm)
        val a = cb(null)
        h.addCallbackWithPriority(top, 0)
        h.addCallback(a)
        val ev = BackEvent(1f, 2f, 0f, BackEvent.EDGE_LEFT)
        // Although a is passed, top is registered at priority 0 with fm as owner. So fm receives a
        // BackStartedOp and the dispatcher keeps ev.
        h.onBackStarted(a, ev)
        assertTrue(ran)
        assertEquals(listOf(BackStartedOp(fm)), fm.pending)
        assertSame(ev, (d.a.get() as r0.BackEventCompat).a)
        // A second start changes neither the kept event nor fm's pending ops, while the
        // dispatcher's f, h and g read top, a and -1.
        h.onBackStarted(top, BackEvent(0f, 0f, 0f, BackEvent.EDGE_RIGHT))
        assertEquals(listOf(top, a, -1), listOf(d.f, d.h, d.g))
        assertSame(ev, (d.a.get() as r0.BackEventCompat).a)
        assertEquals(1, fm.pending.size)
        val h2 = TaggedHolder(c8.PendingCallbackOwner())
        // With nothing registered and a null event, h is set to a and g to -1, and no event is
        // kept.
        h2.onBackStarted(a, null)
        val d2 = h2.second as r0.BackDispatcher
        assertEquals(listOf(null, a, -1, null), listOf(d2.f, d2.h, d2.g, d2.a.get()))
    }

    @Test fun processLifecycleStops() {
        val o = androidx.lifecycle.ProcessLifecycleOwner().apply { a = 1; b = 1; c = false; d = false }
        val seen = ArrayList<LifecycleEvent>()
        o.f.observers.add { seen.add(it) }
        // With a and b both 1, the first run moves state to 3 without events. Dropping b to 0
        // gives ON_PAUSE; dropping a as well gives ON_PAUSE again, then ON_STOP, state 1 and both
        // flags set.
        run(o, 1)
        assertEquals(3, o.f.state)
        o.b = 0
        run(o, 1)
        assertEquals(listOf(LifecycleEvent.ON_PAUSE), seen)
        o.a = 0
        run(o, 1)
        assertEquals(listOf(LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), seen)
        assertEquals(1, o.f.state)
        assertTrue(o.c && o.d)
    }

    @Test fun storageTask() {
        val ok = StorageTask { "done" }
        run(ok, 7)
        // Success leaves state 2 with the result; a thrown IOException escapes run and leaves
        // state 3.
        assertEquals(listOf(2, "done"), listOf(ok.state, ok.result))
        val bad = StorageTask { throw IOException("lost") }
        assertThrows(IOException::class.java) { run(bad, 7) }
        assertEquals(3, bad.state)
    }

    @Test fun pendingRunner() {
        var n = 0
        val r = PendingRunner().apply { pending = Runnable { n++ } }
        // pending is cleared after it runs, so the second run does nothing; if it throws, pending
        // is left in place.
        run(r, 8); run(r, 8)
        assertEquals(1, n)
        assertNull(r.pending)
        val boom = Runnable { throw IllegalStateException() }
        r.pending = boom
        assertThrows(IllegalStateException::class.java) { run(r, 8) }
        assertSame(boom, r.pending)
    }

    @Test fun fullyDrawn() {
        var n = 0
        val r = FullyDrawnReporter { n++ }
        r.reporterCount = 1
        // While one reporter is still counted, nothing is reported; at zero the callback fires
        // once, even across two runs.
        run(r, 9)
        assertEquals(0, n)
        r.reporterCount = 0
        run(r, 9); run(r, 9)
        assertEquals(1, n)
    }

    @Test fun emojiMetadata() {
        val dir = Files.createTempDirectory("f").toFile()
        val font = File(dir, "e.ttf")
        // The font file is built byte by byte; the test expects its meta entry to start with the
        // text EMJI.
        font.writeBytes(ByteBuffer.allocate(32).putInt(0x00010000).putShort(1).putShort(16).putInt(0)
            .put("meta".toByteArray()).putInt(0).putInt(28).putInt(4).put("EMJI".toByteArray()).array())
        val text = File(dir, "t.txt").apply { writeText("not a font at all") }
        // Captures whichever callback fires, and checks that the loader drops its callback after
        // running.
        fun load(f: File): Any? {
            var got: Any? = null
            val l = FontMetadataLoader(RuntimeEnvironment.getApplication(), Uri.fromFile(f))
            l.callback = object : LoaderCallback {
                override fun onLoaded(repo: TaskHandle) { got = repo.target }
                override fun onFailed(error: Throwable) { got = error }
            }
            run(l, 12)
            assertNull(l.callback)
            return got
        }
        val meta = (load(font) as Map<*, *>)["meta"] as ByteBuffer
        assertEquals("EMJI", String(ByteArray(4).also { meta.get(it) }))
        // Plain text fails with an IOException, while a missing file and a directory fail with the
        // two shown status messages.
        assertTrue(load(text) is IOException)
        assertEquals("fetchFonts result is not OK. (1)", (load(File(dir, "none")) as Throwable).message)
        assertEquals("fetchFonts result is not OK. (2)", (load(dir) as Throwable).message)
        // Running without a callback is expected not to throw.
        run(FontMetadataLoader(RuntimeEnvironment.getApplication(), Uri.fromFile(font)), 12)
        dir.deleteRecursively()
    }

    @Test fun refresh() {
        val ex = Executors.newSingleThreadExecutor()
        val r = Refresher(ex) { Thread.currentThread() }
        // Tag 14 computes the value on the calling thread. Tag 15, through SchedulerOwner, hands
        // the work to the executor, so once the executor drains, the value is a different thread.
        run(r, 14)
        assertSame(Thread.currentThread(), r.value)
        run(SchedulerOwner(r), 15)
        ex.shutdown()
        assertTrue(ex.awaitTermination(5, TimeUnit.SECONDS))
        assertNotSame(Thread.currentThread(), r.value)
    }

    @Test fun platformViewsEndFrame() {
        val t = PlatformViewsController()
        t.overlays[1] = false; t.overlays[2] = true
        t.usedThisFrame.add(1)
        t.lastFrameImageReaders = true
        // Overlays used this frame are expected to become true and unused ones false. The frame
        // set is then cleared and lastFrameImageReaders reset.
        run(t, 18)
        assertEquals(mapOf(1 to true, 2 to false), t.overlays)
        assertTrue(t.usedThisFrame.isEmpty())
        assertFalse(t.lastFrameImageReaders)
    }

    @Test fun completer() {
        val c = CompletableFuture<Any?>()
        // Tag 21 completes the future with null.
        run(c, 21)
        assertTrue(c.isDone)
        assertNull(c.get())
    }

    @Test fun handlerGetsMessageOne() {
        val got = ArrayList<Int>()
        val h = Handler(Looper.getMainLooper()) { got.add(it.what); true }
        // Tags 23 and 24 each post a message with what 1 to the handler, and idling the main
        // looper delivers both.
        run(h, 23); run(h, 24)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1), got)
    }
}
