// Replaces Firestore's SQLite persistence: schema, transactions, per-user queues and caches.
package c5

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.dispatch.TransactionRunner
import app.holder.TaggedHolder
import auth.User
import java.util.function.Consumer
import java.util.function.Supplier

class SqliteStore(ctx: Context, name: String?, val serializer: a7.LocalSerializer) : store.Persistence() {
    val db: SQLiteDatabase = object : SQLiteOpenHelper(ctx, name, null, 1) {
        // Creates just three tables in this stub, unlike Firestore's SQLite schema, which also
        // creates target, mutation, overlay and index tables.
        override fun onCreate(d: SQLiteDatabase) {
            d.execSQL("CREATE TABLE remote_documents (path TEXT PRIMARY KEY, path_length INTEGER, read_time_seconds INTEGER, read_time_nanos INTEGER, document_type INTEGER, contents BLOB)")
            d.execSQL("CREATE TABLE data_migrations (migration_name TEXT PRIMARY KEY)")
            d.execSQL("INSERT INTO data_migrations VALUES ('BUILD_OVERLAYS')")
            d.execSQL("CREATE TABLE mutation_queues (uid TEXT PRIMARY KEY)")
        }

        // Does nothing on upgrade here, unlike Firestore's schema, which runs migrations step by
        // step between versions.
        override fun onUpgrade(d: SQLiteDatabase, old: Int, new: Int) {}
    }.writableDatabase
    private val queues = HashMap<String, TransactionRunner>()
    private val collectionParents = HashMap<String, java.util.TreeSet<d5.ResourcePath>>()
    private val indexes = HashMap<String, IndexManager>()
    private val overlays = HashMap<String, OverlayCache>()
    val localDocuments: RemoteDocumentCache by lazy { TaggedHolder(this, serializer).also { it.k(IndexManager(collectionParents)) } }

    fun s0(sql: String, args: Array<out Any?>) = db.execSQL(sql, args)

    fun t0(sql: String) = SqlQuery(db, sql)

    override fun runTransaction(name: String, s: Supplier<*>): Any? {
        db.beginTransaction()
        try {
            return s.get().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun mutationQueueFor(u: User, im: IndexManager): TransactionRunner {
        s0("INSERT OR IGNORE INTO mutation_queues VALUES (?)", arrayOf(u.uid))
        return queues.getOrPut(u.uid) { TransactionRunner() }
    }

    @Synchronized
    fun indexManagerFor(u: User) = indexes.getOrPut(u.uid) { IndexManager(collectionParents) }

    @Synchronized
    fun overlayCacheFor(u: User) = overlays.getOrPut(u.uid) { OverlayCache() }
}

class SqlQuery(private val db: SQLiteDatabase, private val sql: String) {
    private var args: Array<out Any?> = arrayOf()

    fun N(a: Array<out Any?>) = apply { args = a }

    fun t0(): Cursor = db.rawQueryWithFactory({ _, driver, table, q ->
        args.forEachIndexed { i, v -> DatabaseUtils.bindObjectToProgram(q, i + 1, v) }
        SQLiteCursor(driver, table, q)
    }, sql, null, "")

    fun forEachRow(c: Consumer<Any?>) = t0().use { while (it.moveToNext()) c.accept(it) }
}
