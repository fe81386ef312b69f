/*
 * Tests a local document store built on a Robolectric SQLite database. Base wires one store, a
 * TaggedHolder over it, a TransactionRunner, a c5.OverlayCache and a c5.IndexManager into ld. Each
 * test writes documents through put or overlays through over, then reads results back. Results are
 * compared as sorted path strings or as key=n strings, so each expectation is a worked trace of
 * which documents match. LocalStoreJobsTest runs the same setup through TaggedRunnable with tags
 * 2, 3 and 4, built over IndexBackfiller, GarbageScheduler and MigrationTask objects.
 */
package localstore

import app.dispatch.*
import app.holder.TaggedHolder
import async.*
import com.google.android.gms.internal.firebase_auth_api.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.*

fun k(p: String) = d5.DocumentKey(d5.ResourcePath.p(p))
/**
 * Versions are built from s with a zero second part, so in these tests they order by s alone.
 */
fun t(s: Long) = d5.SnapshotVersion(core.TimePoint(s, 0))
fun vals(n: Long) = d5.ObjectValue(c6.Value(hashMapOf("n" to n)))
fun doc(p: String, n: Long = 1) = d5.MutableDocument.g(k(p), t(1), vals(n))
/**
 * Fails with a cast exception when the argument is not a MutableDocument, so callers only pass map
 * values that are expected to be documents.
 */
fun n(d: Any?) = (d as d5.MutableDocument).e.b().x()["n"]
fun off(s: Long = 0, p: String = "", id: Int = -1) = d5.IndexOffset(t(s), k(p), id)
fun patch(p: String, v: Long) = e5.PatchMutation(k(p), vals(v), e5.FieldMask(setOf("n")))
fun set(p: String, v: Long) = e5.SetMutation(k(p), vals(v))
/**
 * A null group, filter or order becomes an empty list through listOfNotNull, so query("c") filters
 * nothing and has no ordering.
 */
fun query(p: String, g: String? = null, f: j5.SerializableFunction? = null, o: String? = null) = QueryWrapper(CoreQuery(d5.ResourcePath.p(p), g, listOfNotNull(f), listOfNotNull(o), 0, 0, null, null))
/**
 * A null stage yields a pipeline with no stages; queryPipelineSources expects that pipeline to
 * give a null result.
 */
fun pipe(s: f5.Stage?) = a5.PipelineWrapper(x4.RealtimePipeline(null, null, listOfNotNull(s), null))
fun coll(p: String) = f5.CollectionSource(d5.ResourcePath.p(p), null, f5.SourceOptions.b)
fun batch(id: Int, vararg m: e5.Mutation) = e5.MutationBatch(id, core.TimePoint(1, 0), m.toList())
/**
 * Sorting makes the comparison independent of the map's iteration order.
 */
fun paths(m: Map<*, *>) = m.keys.map { "$it" }.sorted().joinToString()
/**
 * Unlike paths, this keeps the map's own order, and it returns null for a null map, which is how
 * the stageless pipeline shows up through qd.
 */
fun pairs(c: o4.ImmutableSortedMap?) = c?.joinToString { "${it.key}=${n(it.value)}" }
/**
 * Throws if a value lacks a Long n, so queries using it only run over documents that all carry
 * one.
 */
val n2 = j5.SerializableFunction { ((it as Map<*, *>)["n"] as Long) >= 2 }
val ISE = IllegalStateException::class.java
fun eq(a: Any?, b: Any?) = assertEquals(a, b)

@org.junit.runner.RunWith(RobolectricTestRunner::class)
abstract class Base {
    val db = c5.SqliteStore(RuntimeEnvironment.getApplication(), null, a7.LocalSerializer(0, di("db")))
    val im = c5.IndexManager()
    val rc = TaggedHolder(db, db.serializer).apply { k(im) }
    val mq = TransactionRunner()
    val ov = c5.OverlayCache()
    val ld = TaggedHolder(rc, mq, ov, im, 4)
    // Every document is stamped with the same t(s) it is written under, so a later equality check
    // must carry that stamp too, as cacheBackfillsMissingType does with t(5).
    fun put(vararg d: d5.MutableDocument, s: Long = 5) = d.forEach { it.d = t(s); rc.b(it, t(s)) }
    // All mutations are stored under the number 1 in one call; when two mutations share a key,
    // associateBy keeps only the last.
    fun over(vararg m: e5.Mutation) = ov.b(1, m.associateBy { it.a })
    fun qd(q: QueryOrPipeline) = pairs(ld.queryDocuments(q, off(), null))
    fun found(vararg p: String) = p.map { rc.c(k(it)).d() }
    @After fun close() = db.db.close()
}

class LocalStoreHolderTest : Base() {
    @Test fun cacheStores() {
        val at = d5.MutableDocument.g(k("c/t"), t(1), d5.ObjectValue(c6.Value(hashMapOf("at" to core.TimePoint(1700000000, 5)))))
        val all = listOf(doc("c/a"), d5.MutableDocument.i(k("c/b"), t(2)), d5.MutableDocument.j(k("c/u"), t(3)), at)
        put(*all.toTypedArray()); eq(all[0], rc.c(k("c/a")))
        // c/z is never written, yet the expected map pairs it with MutableDocument.h for that key,
        // so the batch read is expected to answer for every requested key, including the TimePoint
        // document.
        val z = all + d5.MutableDocument.h(k("c/z"))
        eq(z.associateBy { it.a }, rc.n(z.map { it.a }))
    }

    @Test fun cacheBackfillsMissingType() {
        // After document_type is nulled for every row, reading c/a is expected to still return the
        // document and to leave 2 in that column.
        put(doc("c/a")); db.s0("UPDATE remote_documents SET document_type = NULL", arrayOf())
        eq(doc("c/a").apply { d = t(5) }, rc.c(k("c/a")))
        eq(2, db.t0("SELECT document_type FROM remote_documents").t0().use { it.moveToFirst(); it.getInt(0) })
    }

    @Test fun cacheRemoves() {
        put(doc("c/a"), doc("c/b")); rc.a(arrayListOf(k("c/a")))
        eq(listOf(false, true), found("c/a", "c/b"))
    }

    @Test fun cacheReadsGroup() {
        // Versions are r/1/m/a at 1, r/2/m/b at 2, and m/c and r/1/o/d at 3. Starting past (1,
        // r/1/m/a), group m yields r/2/m/b and m/c, while r/1/o/d is skipped because its
        // collection is o. From the start with 1 instead of 9, only r/1/m/a, the lowest version,
        // comes back.
        put(doc("r/1/m/a"), s = 1); put(doc("r/2/m/b"), s = 2); put(doc("m/c"), doc("r/1/o/d"), s = 3)
        eq("m/c, r/2/m/b", paths(rc.l("m", off(1, "r/1/m/a"), 9)))
        eq("r/1/m/a", paths(rc.l("m", off(), 1)))
        // p/i gets version 1000 - i, so p/0 is newest at 1000 and p/119 oldest at 881. Asking for
        // 110 from the start is expected to give p/10 to p/119, the 110 oldest.
        for (i in 0 until 120) put(doc("p/$i/g/d"), s = 1000L - i)
        eq(paths((10 until 120).associateBy { "p/$it/g/d" }), paths(rc.l("g", off(), 110)))
    }

    @Test fun cacheReadsQuery() {
        put(doc("c/a"), doc("c/b", 2), doc("c/c"), doc("c/x/s/d", 2), d5.MutableDocument.i(k("c/g"), t(1)))
        val ctx = QueryContext()
        // c/a has n = 1 and fails n2, but it is still expected because it is in the passed key
        // set. c/x/s/d passes n2 but sits in a subcollection, and c/g, written through
        // MutableDocument.i, is left out.
        eq("c/a, c/b", paths(rc.m(query("c", f = n2), off(), setOf(k("c/a")), ctx)))
        eq(3, ctx.b)
        eq("c/a, c/b, c/c", paths(rc.m(pipe(coll("c")), off(), setOf(), null)))
        put(d5.MutableDocument.g(k("c/o"), t(1), d5.ObjectValue(c6.Value(hashMapOf("o" to mapOf("p" to null))))))
        // Only c/o has an o field, so ordering by o.p is expected to return it alone even though
        // its value there is null.
        eq("c/o", paths(rc.m(query("c", o = "o.p"), off(), setOf(), null)))
    }

    @Test fun cacheRefuses() {
        assertThrows(ISE) { rc.b(doc("c/a"), d5.SnapshotVersion.b) }
        assertThrows(NullPointerException::class.java) { rc.b(d5.MutableDocument.h(k("c/a")), t(1)) }
        assertThrows(ISE) { rc.m(pipe(f5.CollectionGroupSource("c")), off(), setOf(), null) }
    }

    @Test fun computeOverlays() {
        val a = doc("c/a"); val b = doc("c/b")
        // Batch 1 patches c/a; batch 2 patches c/a again and deletes c/b. The result gives c/a the
        // mask [n] and c/b null, and both keys are expected to end with 2, the id of the last
        // batch touching them.
        mq.batches += listOf(batch(1, patch("c/a", 2)), batch(2, patch("c/a", 3), e5.DeleteMutation(b.a)))
        eq(mapOf(a.a to e5.FieldMask(setOf("n")), b.a to null), ld.computeOverlays(mapOf(a.a to a, b.a to b)))
        eq(listOf(2, 2), listOf(a.a, b.a).map { ov.I(it)!!.a })
    }

    @Test fun getOverlayMap() {
        val d = listOf(doc("c/a"), doc("c/b"), doc("c/c"))
        // Each document is rendered as its n and mask. c/a takes the passed overlay's 9 with mask
        // [n]; c/b is in the key set and gets a null mask; c/c keeps 1 with an empty mask.
        val r = ld.getOverlayMap(d.associateBy { it.a }, mapOf(k("c/a") to e5.Overlay(1, patch("c/a", 9))), setOf(k("c/b")))
        eq("9 [n], 1 null, 1 []", d.joinToString { "${n(r[it.a]!!.a)} ${r[it.a]!!.b?.a}" })
    }

    @Test fun getOverlayDocuments() {
        // The cache holds a patch to 2 under 1, but c/a is in the recompute set. The result
        // therefore follows the queue's batch 5 set to 7, and the stored overlay is expected to
        // move to 5.
        val a = doc("c/a"); over(patch("c/a", 2)); mq.batches += batch(5, set("c/a", 7))
        eq("c/a=7", pairs(ld.getOverlayDocuments(mapOf(a.a to a), hashSetOf(a.a))))
        eq(5, ov.I(a.a)!!.a)
    }

    @Test fun fillMissingKeys() {
        // Existing entries are left as they are: c/a keeps 0, c/b is filled from the cache, and
        // c/z has no overlay so it gets no entry.
        over(set("c/a", 1), set("c/b", 1)); val res = hashMapOf<Any?, Any?>(k("c/a") to 0)
        ld.fillMissingKeys(res, setOf(k("c/a"), k("c/b"), k("c/z")))
        eq(mapOf(k("c/a") to 0, k("c/b") to ov.I(k("c/b"))), res)
    }

    @Test fun getOverlaysForKeys() {
        put(doc("c/a")); over(patch("c/a", 2))
        // c/z has no stored document and no overlay, yet it is expected in the result with no n
        // value.
        eq("c/a=2, c/z=null", pairs(ld.getOverlaysForKeys(listOf(k("c/a"), k("c/z")))))
    }

    @Test fun queryDocument() {
        put(doc("c/a"), doc("c/b")); over(patch("c/a", 2), e5.DeleteMutation(k("c/b")))
        eq("c/a=2", qd(query("c/a")))
        // The delete overlay removes c/b from the single-document result.
        eq("", qd(query("c/b")))
    }

    @Test fun queryCollection() {
        put(doc("c/a"), doc("c/b", 2), doc("d/e", 2)); over(patch("c/a", 4), set("c/n", 3))
        // c/a's stored n = 1 would fail n2, but its patch lifts it to 4. c/n exists only as a set
        // overlay, and d/e belongs to another collection.
        eq("c/a=4, c/b=2, c/n=3", qd(query("c", f = n2)))
    }

    @Test fun queryGroup() {
        put(doc("r/1/m/a"), doc("m/b"), doc("r/1/o/c"))
        // Group m matches m/b and r/1/m/a but not r/1/o/c; pairing the group with parent path r is
        // expected to be refused.
        eq("m/b=1, r/1/m/a=1", qd(query("", "m")))
        assertThrows(ISE) { ld.queryDocuments(query("r", "m"), off(), null) }
    }

    @Test fun getOverlaysForQuery() {
        put(doc("c/a", 2)); over(patch("c/a", 5)); val ctx = QueryContext()
        // The offset's id is 1 and the overlay was written under 1, so the patch to 5 is expected
        // not to apply, leaving the stored 2.
        eq("c/a=2", pairs(ld.getOverlaysForQuery(query("c").a, off(id = 1), ctx)))
        eq(1, ctx.b)
    }

    @Test fun queryPipelineSources() {
        put(doc("r/1/m/a"), doc("m/b"), doc("c/d")); over(patch("m/b", 6), set("c/n", 3))
        eq("c/d=1, c/n=3", qd(pipe(coll("c"))))
        eq("m/b=6, r/1/m/a=1", qd(pipe(f5.CollectionGroupSource("m"))))
        // c/z names no document and is dropped; m/b comes back patched to 6.
        eq("c/d=1, m/b=6", qd(pipe(f5.DocumentsSource(arrayOf("m/b", "c/d", "c/z")))))
        assertNull(qd(pipe(null)))
    }

    @Test fun mergeOverlays() {
        val a = doc("c/a"); val o = listOf(patch("c/a", 3), set("c/n", 1), patch("c/z", 1)).associate { it.a to e5.Overlay(1, it) }
        // Only c/a has a base document. c/n comes from its set overlay alone, while c/z's patch
        // has nothing to apply to and is absent.
        eq("c/a=3, c/n=1", pairs(TaggedHolder.mergeOverlays(o, hashMapOf(a.a to a), j5.SerializableFunction { (it as d5.MutableDocument).d() })))
    }

    @Test fun buildSortedTree() {
        // Each size, including the empty tree, runs on shuffled keys, and the tree must iterate
        // keys in ascending order with their own values.
        for (z in listOf(0, 1, 2, 7, 8, 100)) {
            val ks = (0 until z).shuffled().toMutableList<Any?>()
            val tree = TaggedHolder.buildSortedTree(ks, ks.associateWith { "v$it" }, j5.Util.a)
            eq((0 until z).map { it to "v$it" }, tree.map { it.key to it.value })
        }
    }
}

class LocalStoreJobsTest : Base() {
    @Test fun tag2Backfills() {
        // r/1/m/a is at version 1 and m/b at 2. After one run only the older r/1/m/a is expected
        // in the index, and the handle's task is expected to target INDEX_BACKFILL.
        put(doc("r/1/m/a"), s = 1); put(doc("m/b"), s = 2)
        val h = TaskHandle(AsyncQueue(), local.IndexBackfiller(db, rc, im, "m", 1), null)
        TaggedRunnable(h, 2).run()
        eq(listOf(k("r/1/m/a")), im.entries.keys.toList())
        eq(TimerId.INDEX_BACKFILL, (h.task as TaskHandle).target)
        eq("Documents written: 1", org.robolectric.shadows.ShadowLog.getLogsForTag("IndexBackfiller").last().msg)
    }

    @Test fun tag3CollectsGarbage() {
        // c/1 to c/3 are at versions 1, 2 and 3. After one run only c/3 is expected to remain, and
        // the scheduler must have started and queued a GARBAGE_COLLECTION task.
        for (i in 1..3) put(doc("c/$i"), s = i.toLong())
        val s = local.GarbageScheduler(GarbageCollector(db, 1), ua(0, null, null), AsyncQueue())
        TaggedRunnable(s, 3).run()
        assertTrue(s.started); eq(TimerId.GARBAGE_COLLECTION, (s.scheduled as TaskHandle).target)
        eq(listOf(false, false, true), found("c/1", "c/2", "c/3"))
    }

    @Test fun tag4MigratesOverlays() {
        put(doc("c/a")); val u = auth.User("u"); val q = db.mutationQueueFor(u, db.indexManagerFor(u))
        q.batches += batch(1, patch("c/a", 2))
        // run performs the migration and returns the a value of c/a's stored overlay. After batch
        // 2 is added, a second run still gives 1, so the migration is expected not to redo its
        // work.
        val run = { TaggedRunnable(jobs.MigrationTask(db), 4).run(); db.overlayCacheFor(u).I(k("c/a"))!!.a }
        eq(1, run()); q.batches += batch(2, patch("c/a", 3)); eq(1, run())
        // Documents written straight into db.localDocuments must also answer a group query made
        // through a holder built on the user's queue, overlays and index manager.
        val c = db.localDocuments; listOf("r/1/m/a", "r/2/m/b", "m/c").forEach { c.b(doc(it).apply { d = t(5) }, t(5)) }
        eq("m/c=1, r/1/m/a=1, r/2/m/b=1", pairs(TaggedHolder(c, q, db.overlayCacheFor(u), db.indexManagerFor(u), 4).queryDocuments(query("", "m"), off(), null)))
    }
}
