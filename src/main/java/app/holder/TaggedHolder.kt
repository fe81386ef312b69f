package app.holder

import app.dispatch.CoreQuery
import app.dispatch.QueryContext
import app.dispatch.QueryMatcher
import app.dispatch.QueryOrPipeline
import app.dispatch.QueryWrapper
import app.dispatch.SourceType
import app.dispatch.TaggedComparator

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.window.BackEvent

import c5.DocumentType

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.AeadConfig
import com.google.android.gms.internal.firebase_auth_api.AesCmacParameters
import com.google.android.gms.internal.firebase_auth_api.AesCtrHmacAeadKey
import com.google.android.gms.internal.firebase_auth_api.AesCtrHmacAeadParameters
import com.google.android.gms.internal.firebase_auth_api.AesEaxParameters
import com.google.android.gms.internal.firebase_auth_api.AesGcm
import com.google.android.gms.internal.firebase_auth_api.AuthBackend
import com.google.android.gms.internal.firebase_auth_api.AuthCallback
import com.google.android.gms.internal.firebase_auth_api.AuthClient
import com.google.android.gms.internal.firebase_auth_api.AuthResponse
import com.google.android.gms.internal.firebase_auth_api.Bytes
import com.google.android.gms.internal.firebase_auth_api.di
import com.google.android.gms.internal.firebase_auth_api.FinalizeMfaRequest
import com.google.android.gms.internal.firebase_auth_api.HashType
import com.google.android.gms.internal.firebase_auth_api.HmacParameters
import com.google.android.gms.internal.firebase_auth_api.HmacVariant
import com.google.android.gms.internal.firebase_auth_api.HpkeAead
import com.google.android.gms.internal.firebase_auth_api.HpkeKdf
import com.google.android.gms.internal.firebase_auth_api.HpkeKem
import com.google.android.gms.internal.firebase_auth_api.HpkeParameters
import com.google.android.gms.internal.firebase_auth_api.HpkeVariant
import com.google.android.gms.internal.firebase_auth_api.KeyParser
import com.google.android.gms.internal.firebase_auth_api.KeySerializer
import com.google.android.gms.internal.firebase_auth_api.MfaEnrollmentResponse
import com.google.android.gms.internal.firebase_auth_api.n3_2
import com.google.android.gms.internal.firebase_auth_api.OutputPrefixUtil
import com.google.android.gms.internal.firebase_auth_api.ParametersParser
import com.google.android.gms.internal.firebase_auth_api.ParametersSerializer
import com.google.android.gms.internal.firebase_auth_api.ParserIndex
import com.google.android.gms.internal.firebase_auth_api.ProtoParametersSerialization
import com.google.android.gms.internal.firebase_auth_api.RecaptchaVerifier
import com.google.android.gms.internal.firebase_auth_api.ResultCallback
import com.google.android.gms.internal.firebase_auth_api.SerializationRegistry
import com.google.android.gms.internal.firebase_auth_api.SerializerIndex
import com.google.android.gms.internal.firebase_auth_api.TokenParseException
import com.google.android.gms.internal.firebase_auth_api.TokenResponse
import com.google.android.gms.internal.firebase_auth_api.ua
import com.google.android.gms.internal.firebase_auth_api.Variant
import com.google.android.gms.internal.firebase_auth_api.WithdrawMfaRequest
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import com.google.protobuf.Timestamp

import dagger.internal.Factory

import e8.ShutdownStatus

import g8.CallCounters
import g8.LbConfig
import g8.LbHelper
import g8.ManagedChannel
import g8.NanoClock

import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.Objects
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

import javax.inject.Provider

import k0.FragmentStateManager
import k0.RetainedFragments

import kotlinx.coroutines.Job

import l4.UserInfo

import messaging.MessageCodec
import messaging.MessageSink
import messaging.Reply

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import x4.RealtimePipeline

/**
 * Holder with four untyped slots; `kind` selects which role an instance plays and
 * therefore what each slot contains.
 */
@Suppress("UNCHECKED_CAST")
class TaggedHolder : c5.RemoteDocumentCache, AuthCallback, Factory<Any?>, Continuation<Any?, Any?> {

    companion object {

        /**
         * Shared instance created by getInstance with kind 0, which takes the constructor's
         * default branch, so its only non-null slot is the ArrayDeque in `fourth`.
         */
        @JvmField
        var instance: TaggedHolder? = null

        @Synchronized
        @JvmStatic
        fun getInstance(): TaggedHolder {
            if (TaggedHolder.instance == null) {
                TaggedHolder.instance = TaggedHolder(0)
            }
            return TaggedHolder.instance!!
        }

        /**
         * Applies each overlay from `original` to its document in `updates`, then keeps only the
         * documents that `filter` accepts, folding them one by one into a sorted map that starts
         * from d5.DocumentCollections.a.
         */
        @JvmStatic
        fun mergeOverlays(original: Map<d5.DocumentKey, *>, updates: MutableMap<d5.DocumentKey, d5.MutableDocument>, filter: j5.SerializableFunction): o4.ImmutableSortedMap {
            // Every key with an overlay must appear in the result even if no document was read for
            // it. A d5.MutableDocument.h placeholder is added for it, so `updates` is changed in place.
            for (key in original.keys) {
                if (!updates.containsKey(key)) {
                    updates[key] = d5.MutableDocument.h(key)
                }
            }
            var result: o4.ImmutableSortedMap = d5.DocumentCollections.a
            for ((key, data) in updates) {
                val overlay = original[key] as e5.Overlay?
                if (overlay != null) {
                    // The call's return value is ignored, so any effect lands on `data` itself;
                    // FieldMask.b is passed as the starting mask, with the current time wrapped in
                    // core.TimePoint.
                    overlay.b.a(data, e5.FieldMask.b, core.TimePoint(Date()))
                }
                // Documents added as placeholders in the first loop get no exemption here; they
                // reach the result only if filter returns true for them, like every other entry.
                if (filter.apply(data) as Boolean) {
                    result = result.l(key, data)
                }
            }
            return result
        }

        /**
         * Sorts the keys with `comparator` and builds a tree over them level by level,
         * taking the values from `values`.
         */
        @JvmStatic
        fun buildSortedTree(keys: MutableList<Any?>, values: Map<Any?, Any?>, comparator: Comparator<Any?>): o4.TreeSortedMap {
            // The holder keeps a reference to `keys` rather than a copy, so the in-place sort on
            // the next line is what appendNode and buildTree later see through `first`. The
            // caller's list ends up sorted as well.
            val state = TaggedHolder(keys, values)

            Collections.sort(keys, comparator)

            // The loop below walks bit positions count − 1 down to 0 of the mask in `a`, using `b`
            // as the count.
            val nodesAtLevel = o4.BuildBase(keys.size)

            val leavesMask = nodesAtLevel.a
            val count = nodesAtLevel.b

            var remainingElements = keys.size

            // Keys are consumed from the end of the sorted list toward the front. Each step lowers
            // remainingElements by 2^levelsToComplete and builds a node at that index whose right
            // subtree covers the keys just after it. A clear bit adds one black node, and a set
            // bit adds a black node and then a red one, using a second block of the same size.
            // Example: with 7 keys and levelsToComplete 2 on the first step, full is 4 and
            // remainingElements drops to 3, so keys[3] becomes a black node over keys[4..6].
            for (levelsToComplete in count - 1 downTo 0) {
                val singleNode = (leavesMask and (1 shl levelsToComplete).toLong()) == 0L
                val full = (Math.pow(2.0, levelsToComplete.toDouble())).toInt()
                remainingElements -= full
                if (singleNode) {
                    state.appendNode(2, full, remainingElements)
                } else {
                    state.appendNode(2, full, remainingElements)
                    remainingElements -= full
                    state.appendNode(1, full, remainingElements)
                }
            }

            // `third` holds the first node appendNode produced and is still null when no node was
            // appended; o4.EmptyNode.a is used in that case.
            val root = state.third as o4.ValueNode?
            return o4.TreeSortedMap(root ?: o4.EmptyNode.a, comparator)
        }

    }

    /**
     * Role selector. It is set once and read by constructor(kind), e, then, setKeySize,
     * setDefaultIvSize and zza_2 to pick a branch.
     */
    @JvmField
    val kind: Int

    /**
     * The four slots are untyped. Each role's constructor or setters fill them, and each method
     * casts them to the types that role stored, so a slot's meaning changes with `kind`.
     */
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null
    @JvmField
    var fourth: Any? = null

    /**
     * Preallocates slots for roles created from a kind alone. Kind 13 gets four maps, kind 18 gets
     * counters and a clock, and kind 22 gets a list and two maps. Every other kind leaves the
     * first three slots null, with an ArrayDeque in `fourth`.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> {
                // Map slots for kind 13: registerSerializer writes `first`, registerParser writes
                // `second`, registerKeySerializer writes `third` and registerKeyParser writes
                // `fourth`.
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
                fourth = HashMap<Any?, Any?>()
            }
            18 -> {
                // Each CallCounters.b() call fills its own slot, so the three slots hold separate
                // values.
                second = CallCounters.b()
                third = CallCounters.b()
                fourth = CallCounters.b()
                first = NanoClock.b
            }
            22 -> {
                // Kind 22: `first` is the added-fragment list used by addFragment and
                // snapshotList. `second` maps a fragment's `e` to its FragmentStateManager, and
                // `third` maps names to the Bundles handled by putBundle.
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
            }
            else -> {
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * Stores the four slots as given, with no checks. get() uses it for kind 15, and then() uses
     * it for the kind 25 retry holder, whose slot order matches then()'s kind 25 branch.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Kind 8: e() builds a withdraw request from the enrollment id in `first` and the tenant id in
     * `second`, and zza_2 reports failures to the callback in `third`. api is checked only after
     * the other slots are set, so a null api throws from this constructor.
     */
    constructor(api: n3_2, mfaEnrollmentId: String, tenantId: String, callback: ResultCallback) {
        kind = 8
        first = mfaEnrollmentId
        second = tenantId
        third = callback
        Objects.requireNonNull(api)
        fourth = api
    }

    /**
     * Kind 7 puts the tenant id in `first` and the assertion in `second`, the reverse of kind 8's
     * order, matching how e() reads them for kind 7.
     */
    constructor(api: n3_2, assertion: k4.MultiFactorAssertion, tenantId: String, callback: ResultCallback) {
        kind = 7
        second = assertion
        first = tenantId
        third = callback
        Objects.requireNonNull(api)
        fourth = api
    }

    /**
     * Kind 6 only stores the values; no method here has a branch for kind 6.
     */
    constructor(status: Status, credential: k4.AuthCredential, eventId: String, startTime: String) {
        kind = 6
        second = status
        third = credential
        first = eventId
        fourth = startTime
    }

    constructor(scope: k9.Scope, onComplete: (Throwable?) -> Unit, actorScope: b0.ActorScope) {
        kind = 3
        first = scope
        second = actorScope
        third = m9.Channels.a(Int.MAX_VALUE, null, 6)
        fourth = a7.LocalSerializer(2)

        // If the context holds a job, its completion invokes b0.ActorCompletion with onComplete and
        // this instance.
        val job = scope.a().get(Job)
        if (job != null) {
            job.invokeOnCompletion(b0.ActorCompletion(onComplete, this))
        }
    }

    /**
     * Copies each of the registry's four maps, so later register* calls on this holder leave the
     * maps inside `map` unchanged. The slot order matches the kind 13 constructor.
     */
    constructor(map: SerializationRegistry) {
        kind = 13
        first = HashMap(map.a)
        second = HashMap(map.b)
        third = HashMap(map.c)
        fourth = HashMap(map.d)
    }

    /**
     * Kind 20 connectivity monitor. `fourth`, the observer list read by notifyReachability, and
     * `first`, the Context read by isNetworkConnected, are set before any callback is registered.
     * As a result they already exist when a callback that was given `this` reaches them.
     */
    constructor(context: Context) {
        kind = 20
        fourth = ArrayList<Consumer<Any?>?>()

        o3.Assert.m("Context must be non-null", context != null)
        first = context

        val connectionManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        second = connectionManager

        val application = (context.applicationContext as Application)
        // One AtomicBoolean is shared by the lifecycle callbacks and the memory callbacks, so both
        // observe and update the same flag.
        val hadBackground = AtomicBoolean()
        val activityLifecycleCallbacks = i5.LifecycleCallbacks(this, hadBackground)
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        val componentCallbacks = i5.MemoryCallbacks(hadBackground)
        application.registerComponentCallbacks(componentCallbacks)

        // Without a ConnectivityManager, connectivity is tracked through the CONNECTIVITY_ACTION
        // broadcast. `third` keeps the a5.Unregistration built with whichever callback was registered.
        if (connectionManager != null) {
            val networkCallback = f8.ReachabilityCallback(this, 1)
            connectionManager.registerDefaultNetworkCallback(networkCallback)
            third = a5.Unregistration(14, this, networkCallback)
        } else {
            val receiver = f8.ConnectivityReceiver(this, 1)
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(receiver, filter)
            third = a5.Unregistration(15, this, receiver)
        }
    }

    /**
     * Kind 29: `third` and `fourth` are insertion-ordered sets. addCallback and
     * addCallbackWithPriority use `fourth` so that a callback is forwarded to the
     * r0.BackDispatcher in `second` only the first time it is added.
     */
    constructor(pending: c8.PendingCallbackOwner) {
        kind = 29
        first = pending
        second = r0.BackDispatcher()
        third = LinkedHashSet<Any>()
        fourth = LinkedHashSet<Any>()
    }

    /**
     * Kind 5 SQLite remote document cache: `first` is the store, `second` is the serializer used
     * by b(), and `fourth` is the backfiller run after every read. `third` stays null until k()
     * supplies the index manager. a(), b() and l() cast it, so k() must be called before them.
     */
    constructor(database: c5.SqliteStore, serializer: a7.LocalSerializer) {
        kind = 5
        fourth = a7.DocumentTypeBackfiller(5)
        first = database
        second = serializer
    }

    /**
     * `fourth` may be null; registerHandler then registers without a task queue.
     */
    constructor(messenger: MessageSink, channelName: String, codec: MessageCodec, taskQueue: Executor?) {
        kind = 27
        second = messenger
        first = channelName
        third = codec
        fourth = taskQueue
    }

    /**
     * Looks up a provider by the policy name in config.c from the registry in config.b. On a miss
     * it reports the message and then throws NullPointerException, so `second` is set from
     * provider.b(helper) only when a provider was found.
     */
    constructor(config: LbConfig, helper: LbHelper) {
        kind = 17
        fourth = config
        first = helper

        val registry = config.b
        val policyName = config.c
        val provider = registry.b(policyName)

        third = provider

        if (provider == null) {
            s7.ArgumentChecks.i(io.flutter.view.Strings.j("Could not find policy '", policyName,
                "'. Make sure its implementation is either registered to LoadBalancerRegistry or included in META-INF/services/io.grpc.LoadBalancerProvider from your jar files."))
            throw NullPointerException()
        }
        second = provider.b(helper)
    }

    /**
     * Only `kind` is set, and all four slots start null. The build* methods check for this state
     * before reporting that a value is not set.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 28 holder used by buildSortedTree: `first` is the key list and `second` the value map.
     * appendNode fills `third` and `fourth` as nodes are added.
     */
    constructor(keys: List<*>, values: Map<*, *>) {
        kind = 28
        first = keys
        second = values
    }

    /**
     * Kind 2: `first` is the mutex and `second` the deferred value, both used by resumeCoroutine.
     * `third` is the list loadInitialData checks for pending items, and `fourth` is the store.
     */
    constructor(store: b0.DataStore, data: List<Any?>) {
        kind = 2
        fourth = store
        first = t9.MutexLock()
        second = k9.DeferredValues.a()
        third = r8.Lists.n0(data)
    }

    /**
     * Kind 23 keeps the port in `fourth` and the match pattern in `third`, the reverse of the
     * argument order.
     */
    constructor(scheme: String, authority: Array<String>, port: String, matchPattern: k7.UriMatchPattern) {
        kind = 23
        first = scheme
        second = authority
        fourth = port
        third = matchPattern
    }

    /**
     * Kind 19: `first` is a fresh object used only as setCallbackOnce's lock, and `second` is the
     * set whose emptiness decides whether a shutdown is forwarded.
     */
    constructor(channel: ManagedChannel) {
        kind = 19
        fourth = channel
        first = Any()
        second = HashSet<Any>()
    }

    /**
     * In this role `first` is the remote document cache, `second` the mutation queue, `third` the
     * overlay cache and `fourth` the index manager. A QueryWrapper whose query passes d() reads
     * one document, and one with a collection group fans out over parent paths. Any other
     * QueryWrapper reads one collection. Queries that are not wrappers go to
     * getOverlaysForPipeline.
     */
    fun queryDocuments(query: QueryOrPipeline, offset: d5.IndexOffset, context: QueryContext?): o4.ImmutableSortedMap? {
        if (query is QueryWrapper) {
            val original = query.a
            val hasDocumentQuery = original.d()
            val collectionGroup = original.g
            val path = original.f

            if (hasDocumentQuery) {
                val result: o4.ImmutableSortedMap = d5.DocumentCollections.a
                val key = d5.DocumentKey(path)
                val entry = (third as c5.OverlayCache).I(key)
                // If an overlay exists and its mutation is not an e5.PatchMutation, the stored document is
                // not read; a d5.MutableDocument.h placeholder is used as the base instead.
                val data: d5.MutableDocument =
                    if (entry != null && entry.b !is e5.PatchMutation) {
                        d5.MutableDocument.h(key)
                    } else
                        (first as c5.RemoteDocumentCache).c(key)

                if (entry != null) {
                    entry.b.a(data, e5.FieldMask.b, core.TimePoint(Date()))
                }

                // The result has at most one entry: the document is kept only when data.d() holds,
                // the same check b() uses to write a found-document row. Otherwise the empty map
                // is returned.
                return if (data.d()) result.l(data.a, data) else result
            }
            else if (collectionGroup != null) {
                o3.Assert.m(
                    "Currently we only support collection group queries at the root.",
                    path.isEmpty()
                )
                // Each parent path from the index manager contributes the collection
                // parent/collectionGroup; the results from all parents are folded into one sorted
                // map.
                val parents = (fourth as c5.IndexManager).a(collectionGroup)
                var result: o4.ImmutableSortedMap = d5.DocumentCollections.a
                for (parent in parents) {

                    val collectionPath = parent.g(collectionGroup)
                    // The rebuilt query targets parent/collectionGroup and passes null as the
                    // collection group, so it is not expanded again.
                    val collectionQuery = CoreQuery(
                        collectionPath,
                        null,
                        original.e,
                        original.a,
                        original.h,
                        original.i,
                        original.j,
                        original.k,
                    )
                    // Each rebuilt query goes through getOverlaysForQuery, so overlays are merged
                    // for each parent before the results are combined.
                    val results = this.getOverlaysForQuery(collectionQuery, offset, context)
                    for (item in results as Iterable<Map.Entry<d5.DocumentKey, d5.MutableDocument>>) {
                        result = result.l(item.key, item.value)
                    }
                }
                return result
            } else {
                return this.getOverlaysForQuery(original, offset, context)
            }
        } else {
            return this.getOverlaysForPipeline(query, offset, context)
        }
    }

    /** Returns a copy of the added fragments, or the shared empty list when there are none. */
    fun snapshotList(): List<Any?> {
        val bag = first as ArrayList<Any?>

        // isEmpty is checked without the lock, while the copy is taken under the list's monitor,
        // the same monitor addFragment holds while appending.
        if (bag.isEmpty()) return Collections.emptyList()

        synchronized(bag) {
            return ArrayList(bag)
        }
    }

    /**
     * Loads overlays for every key of rawBatches not yet in the local map, then applies them
     * through getOverlayMap with docKeys as the keys whose existence changed. Only the document
     * stored in each OverlayedDocument's `a` goes into the sorted result.
     */
    fun getOverlayDocuments(rawBatches: Map<*, *>, docKeys: HashSet<*>): o4.ImmutableSortedMap {
        val overlays = HashMap<Any?, Any?>()
        fillMissingKeys(overlays, rawBatches.keys)

        var result: o4.ImmutableSortedMap = d5.DocumentCollections.a
        for (entry in getOverlayMap(rawBatches, overlays, docKeys).entries) {
            result = result.l(entry.key as d5.DocumentKey, entry.value.a)
        }

        return result
    }

    /**
     * The permission check runs once, and later calls return the cached Boolean even for a
     * different context. While the result is false, the debug message is logged on every call.
     */
    fun hasAccessNetworkStatePermission(context: Context): Boolean {
        // The permission result is cached in `third` after the first check.
        if (third == null) {
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
        }
        return third as Boolean
    }

    /**
     * Same caching as hasAccessNetworkStatePermission, but the WAKE_LOCK result is kept in
     * `second`.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if (second == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest")
        }
        return second as Boolean
    }

    fun isNetworkConnected(): Boolean {
        // A context without a ConnectivityManager counts as not connected.
        val activeNetworkInfo = ((first as Context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Entries are keyed by the fragment's `e`. A state is added only when that key has no entry or
     * maps to null, which is what removeActiveFragment leaves behind, so a removed fragment can be
     * added again.
     */
    fun addActiveFragment(fragmentState: FragmentStateManager) {
        val f = fragmentState.c
        val who = f.e
        val map: HashMap<String, FragmentStateManager?> = second as HashMap<String, FragmentStateManager?>
        if (map[who] != null) {
            return
        }
        map[f.e] = fragmentState
        if (k0.FragmentManager.K(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set $f")
        }
    }

    /**
     * If the fragment's `O` flag is set, RetainedFragments.f is called first. The entry is cleared
     * only when it still holds this exact state. It is set to null rather than removed, so the key
     * stays in the map: activeStates skips such entries, while activeFragments reports them as
     * null.
     */
    fun removeActiveFragment(fragmentState: FragmentStateManager) {
        val map = second as HashMap<String, FragmentStateManager?>
        val f = fragmentState.c
        if (f.O) {
            val childNonConfigs = fourth as RetainedFragments
            childNonConfigs.f(f)
        }
        if (map[f.e] == fragmentState) {
            val prev = map.put(f.e, null)
            if (prev != null && k0.FragmentManager.K(Log.VERBOSE)) {
                Log.v("FragmentManager", "Removed fragment from active set $f")
            }
        }
    }

    /**
     * Records `status` in `third` under the lock object in `first`, and a later call returns
     * without effect. The shutdown is forwarded to the channel's F only if the set in `second` was
     * empty, read inside the same lock as the recording. The forwarding itself happens outside the
     * lock.
     */
    fun setCallbackOnce(status: ShutdownStatus) {
        val empty: Boolean
        synchronized(first!!) {
            if (third != null) {
                return
            }
            third = status
            empty = (second as HashSet<*>).isEmpty()
        }
        if (empty) {
            (fourth as ManagedChannel).F.e(status)
        }
    }

    /**
     * Only keys absent from `res` are looked up, passed in key order through the TreeSet. The
     * overlay cache's results are added to `res` in place, and keys already present keep their
     * values.
     */
    fun fillMissingKeys(res: MutableMap<Any?, Any?>, missingKeys: Set<*>) {
        val orderedKeys: TreeSet<d5.DocumentKey> = TreeSet<d5.DocumentKey>()

        for (key in missingKeys) {
            if (!res.containsKey(key)) orderedKeys.add(key as d5.DocumentKey)
        }

        res.putAll((third as c5.OverlayCache).l(orderedKeys))
    }

    /**
     * Column indexes 0 to 4 follow the SELECT lists in n() and queryRemoteDocuments: contents,
     * read_time_seconds, read_time_nanos, document_type and path. Reordering either SELECT breaks
     * this mapping. The values are read here because the decoder may run after the cursor has
     * moved to the next row; for column 3 only its null-ness is passed.
     */
    fun readRowIntoMap(backgroundQueue: j5.BackgroundQueue, results: HashMap<d5.DocumentKey, d5.MutableDocument>, currentRow: Cursor, filter: j5.SerializableFunction?) {
        val rawDocument = currentRow.getBlob(0)
        val readTimeSeconds = currentRow.getInt(1)
        val readTimeNanos = currentRow.getInt(2)
        val documentTypeMissing = currentRow.isNull(3)
        val path = currentRow.getString(4)

        val decodeDocument =
            c5.RowDecoder(
                this,
                rawDocument,
                readTimeSeconds,
                readTimeNanos,
                documentTypeMissing,
                path,
                filter,
                results
            )

        // A single row is decoded inline; otherwise decoding is handed to the batch.
        if (currentRow.isFirst && currentRow.isLast) {
            decodeDocument.run()
        } else {
            backgroundQueue.b(decodeDocument)
        }
    }

    /**
     * Every observer in `fourth` is called in list order with the same status while the list's
     * monitor is held.
     */
    fun notifyReachability(reachable: Boolean) {
        val observers = fourth as ArrayList<Any?>
        synchronized(observers) {
            for (observer in observers) {
                (observer as Consumer<Any?>).accept(if (reachable) i5.NetworkStatus.REACHABLE else i5.NetworkStatus.UNREACHABLE)
            }
        }
    }

    /**
     * Only the reachable case is reported; if the network is not connected on return to the
     * foreground, observers are not notified.
     */
    fun onEnteredForeground() {
        support.Utils.log(1, "AndroidConnectivityMonitor", "App has entered the foreground.")
        if (isNetworkConnected()) {
            notifyReachability(true)
        }
    }

    /**
     * Recomputes overlays for `docs` from the mutation batches that touch their keys, saves them
     * to the overlay cache with one call per batch id, and returns the mask built up for each key.
     * Keys whose document is missing from `docs` are skipped and get no mask.
     */
    fun computeOverlays(docs: Map<*, *>): HashMap<d5.DocumentKey?, e5.FieldMask?> {
        val batches = (second as c5.MutationQueue).k(docs.keys)
        val masks: HashMap<d5.DocumentKey?, e5.FieldMask?> = HashMap<d5.DocumentKey?, e5.FieldMask?>()

        val keysByBatchId: TreeMap<Int?, HashSet<d5.DocumentKey?>?> = TreeMap<Int?, HashSet<d5.DocumentKey?>?>()

        for (batch in batches) {
            for (key in batch.b()) {
                val base: d5.MutableDocument? = docs[key] as d5.MutableDocument?
                if (base == null) continue
                // Batches are applied to each key in the order `k` returns them. Each step starts
                // from the mask left by the previous one, or from e5.FieldMask.b for the first.
                val currentMask =
                    if (masks.containsKey(key)) masks[key] else e5.FieldMask.b
                masks[key] = batch.a(base, currentMask)

                val batchId = batch.a
                if (!keysByBatchId.containsKey(batchId)) {
                    keysByBatchId[batchId] = HashSet<d5.DocumentKey?>()
                }
                keysByBatchId[batchId]!!.add(key)
            }
        }

        // Walk batch ids from highest to lowest; only the first overlay seen for a key is kept.
        val processed: MutableSet<d5.DocumentKey?> = HashSet<d5.DocumentKey?>()
        for (entry in keysByBatchId.descendingMap().entries) {
            val overlays: MutableMap<d5.DocumentKey?, e5.Mutation?> = HashMap<d5.DocumentKey?, e5.Mutation?>()
            // Example: a key K touched by batches 3 and 5 gets its mask from batch 3 and then
            // batch 5. The descending walk meets 5 first, saves K's overlay under 5 and skips K
            // under 3. A key whose Mutation.c result is null still counts as processed. A batch
            // whose keys were all taken by higher ids still gets an overlay cache b call with an
            // empty map.
            for (key in entry.value!!) {
                if (processed.contains(key)) continue

                val overlay: e5.Mutation? =
                    e5.Mutation.c(docs[key] as d5.MutableDocument?, masks[key])
                if (overlay != null) {
                    overlays[key] = overlay
                }
                processed.add(key)
            }

            (third as c5.OverlayCache).b(entry.key, overlays)
        }

        return masks
    }

    /** Runs the initial load once, guarded by the mutex in `first`. */
    suspend fun resumeCoroutine() {
        if ((second as k9.DeferredValue).z()) {
            return
        }
        val mutex = first as t9.MutexLock
        mutex.c()
        try {
            // Checked again after locking, because another caller may have finished the load while
            // this one waited for the mutex.
            if ((second as k9.DeferredValue).z()) {
                return
            }
            // If loadInitialData throws, B is never called, so the next call runs the load again;
            // the finally block releases the mutex on every path.
            loadInitialData()
            (second as k9.DeferredValue).B(Unit)
        } finally {
            mutex.e(null)
        }
    }

    /**
     * Encodes `message` with the codec in `third` and sends it on the channel name in `first`;
     * with a null reply, no reply wrapper is passed.
     */
    fun send(message: Any?, reply: Reply?) {
        (second as MessageSink).p(first as String, (third as MessageCodec).a(message), if (reply == null) null else l7.ReplyWrapper(0, this, reply))
    }

    /**
     * A null handler is passed through as a null proxy; otherwise it is wrapped in
     * k8.IncomingMessageHandler together with this holder. With a task queue in `fourth` the
     * three-argument b is used, otherwise f.
     */
    fun registerHandler(handler: l7.BinaryMessageHandler?) {
        val channelName = first as String
        val taskQueue = fourth as Executor?
        val messenger = second as MessageSink
        val proxyHandler = handler?.let { k8.IncomingMessageHandler(4, this, handler) }
        if (taskQueue != null)
            messenger.b(channelName, proxyHandler, taskQueue)
        else
            messenger.f(channelName, proxyHandler)
    }

    /**
     * Either way the bundle previously stored for `key` is returned: a non-null bundle replaces
     * it, and null removes the key.
     */
    fun putBundle(key: String, bundle: Bundle?): Bundle? {
        val map = third as HashMap<String, Bundle?>
        if (bundle != null) {
            return map.put(key, bundle)
        } else {
            return map.remove(key)
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which is reported through
     * c8.BuildReporter.k and yields null. They cover the parameters, both key materials, the AES
     * and HMAC lengths against the parameter sizes, and whether an id in `fourth` is present
     * exactly when the parameters require one. Example: parameters with a = 32 and b = 32 need
     * 32-byte material in both `second` and `third`.
     */
    fun buildAesCtrHmacKey(): AesCtrHmacAeadKey? {
        if (first == null) {
            c8.BuildReporter.k("Cannot build without parameters")
            return null
        }
        if ((second == null) || (third == null)) {
            c8.BuildReporter.k("Cannot build without key material")
            return null
        }
        if ((first as AesCtrHmacAeadParameters).a != ((second as n3_2).b as Bytes).a.size) {
            c8.BuildReporter.k("AES key size mismatch")
            return null
        }
        if ((first as AesCtrHmacAeadParameters).b != ((third as n3_2).b as Bytes).a.size) {
            c8.BuildReporter.k("HMAC key size mismatch")
            return null
        }
        if ((first as AesCtrHmacAeadParameters).a() && (fourth == null)) {
            c8.BuildReporter.k("Cannot create key without ID requirement with parameters with ID requirement")
            return null
        }
        if (!(first as AesCtrHmacAeadParameters).a() && (fourth != null)) {
            c8.BuildReporter.k("Cannot create key with ID requirement with parameters without ID requirement")
            return null
        }
        // The output prefix follows the variant. Variant.u uses the fixed OutputPrefixUtil.a
        // value, while Variant.t and Variant.f derive a prefix from the id in `fourth` through
        // OutputPrefixUtil.a and b. Any other variant is reported and gives null.
        val variant: Bytes
        if ((first as AesCtrHmacAeadParameters).e === Variant.u) {
            variant = OutputPrefixUtil.a
        } else if ((first as AesCtrHmacAeadParameters).e === Variant.t) {
            variant = OutputPrefixUtil.a(fourth as Int?)
        } else if ((first as AesCtrHmacAeadParameters).e === Variant.f) {
            variant = OutputPrefixUtil.b(fourth as Int?)
        } else {
            s7.ArgumentChecks.i("Unknown AesCtrHmacAeadParameters.Variant: " + (first as AesCtrHmacAeadParameters).e)
            return null
        }
        return AesCtrHmacAeadKey(
            (first as AesCtrHmacAeadParameters),
            (second as n3_2),
            (third as n3_2),
            variant,
            fourth as Int?
        )

    }

    /**
     * Reports the first unset slot and returns null, so the check order (key size, IV size,
     * variant, tag size) decides which message appears when several are missing. The slots are:
     * `first` key size, `second` IV size, `third` tag size, `fourth` variant.
     */
    fun buildAesCmacParams(): AesCmacParameters? {
        if (first == null) {
            c8.BuildReporter.k("Key size is not set")
            return null
        }
        if (second == null) {
            c8.BuildReporter.k("IV size is not set")
            return null
        }
        if (fourth == null) {
            c8.BuildReporter.k("Variant is not set")
            return null
        }
        if (third == null) {
            c8.BuildReporter.k("Tag size is not set")
            return null
        }
        return AesCmacParameters(first as Int, second as Int, third as Int, fourth as Variant)
    }

    /**
     * Same slots as buildAesCmacParams, but checked in the order key size, variant, IV size, tag
     * size. setKeySize, setIvSize and setDefaultIvSize fill `first`, `second` and `third`.
     */
    fun buildAesEaxParams(): AesEaxParameters? {
        if (first == null) {
            c8.BuildReporter.k("Key size is not set")
            return null
        }
        if (fourth == null) {
            c8.BuildReporter.k("Variant is not set")
            return null
        }
        if (second == null) {
            c8.BuildReporter.k("IV size is not set")
            return null
        }
        if (third == null) {
            c8.BuildReporter.k("Tag size is not set")
            return null
        }
        return AesEaxParameters(first as Int, second as Int, third as Int, fourth as Variant)
    }

    /**
     * All four HPKE parts must be set; the first missing one is reported and null returned, and
     * nothing checks how the parts combine.
     */
    fun buildHpkeParams(): HpkeParameters? {
        if (this.first == null) {
            c8.BuildReporter.k("HPKE KEM parameter is not set")
            return null
        }
        if (this.second == null) {
            c8.BuildReporter.k("HPKE KDF parameter is not set")
            return null
        }
        if (this.third == null) {
            c8.BuildReporter.k("HPKE AEAD parameter is not set")
            return null
        }
        if (this.fourth == null) {
            c8.BuildReporter.k("HPKE variant is not set")
            return null
        }
        return HpkeParameters(
            this.first as HpkeKem,
            this.second as HpkeKdf,
            this.third as HpkeAead,
            this.fourth as HpkeVariant
        )
    }

    /**
     * Unset slots are reported and give null, but out-of-range sizes throw. The key size must be
     * at least 16 and the tag size at least 10, and the hash type then caps the tag: 20 for
     * HashType.b, 28 for c, 32 for d, 48 for e and 64 for f. Example: key 32 and tag 33 with
     * HashType.d throws, while tag 32 builds. Any other hash type is reported and yields null.
     */
    @Throws(GeneralSecurityException::class)
    fun buildHmacParams(): HmacParameters? {
        if (first == null) {
            c8.BuildReporter.k("key size is not set")
            return null
        }
        if (second == null) {
            c8.BuildReporter.k("tag size is not set")
            return null
        }
        if (third == null) {
            c8.BuildReporter.k("hash type is not set")
            return null
        }
        if (fourth == null) {
            c8.BuildReporter.k("variant is not set")
            return null
        } else if ((first as Int) < 16) {
            throw InvalidAlgorithmParameterException(String.format(
                "Invalid key size in bytes %d; must be at least 16 bytes", this.first as Int))
        } else if ((second as Int) < 10) {
            throw GeneralSecurityException(String.format(
                "Invalid tag size in bytes %d; must be at least 10 bytes", this.second as Int))
        } else if (third == HashType.b) {
            if ((second as Int) > 20) {
                throw GeneralSecurityException(String.format(
                    "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", this.second as Int))
            }
        } else if (this.third == HashType.c) {
            if ((second as Int) > 28) {
                throw GeneralSecurityException(String.format(
                    "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", this.second as Int))
            }
        } else if (this.third == HashType.d) {
            if ((this.second as Int) > 32) {
                throw GeneralSecurityException(String.format(
                    "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", this.second as Int))
            }
        } else if (this.third == HashType.e) {
            if ((this.second as Int) > 48) {
                throw GeneralSecurityException(String.format(
                    "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", this.second as Int))
            }
        } else if (this.third == HashType.f) {
            if ((this.second as Int) > 64) {
                throw GeneralSecurityException(String.format(
                    "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", this.second as Int))
            }
        } else {
            c8.BuildReporter.k("unknown hash type; must be SHA256, SHA384 or SHA512")
            return null
        }
        return HmacParameters(first as Int, second as Int, fourth as HmacVariant, third as HashType)
    }

    /**
     * Rebuilds a user from its saved JSON. A missing required key makes org.json throw
     * JSONException, which is logged with Log.wtf under the tag from the k8.Logger in `fourth` and
     * turns into null; the other caught exceptions are handled the same way. An empty userInfos
     * array returns null before any user is created.
     */
    fun fromJson(source: JSONObject): l4.AuthUser? {
        try {
            val cachedTokenState: String = source.getString("cachedTokenState")
            val applicationName: String = source.getString("applicationName")
            val anonymous = source.getBoolean("anonymous")
            val version: String = source.getString("version") ?: "2"
            val array: JSONArray = source.getJSONArray("userInfos")
            val length = array.length()
            if (length == 0) {
                return null
            }

            val providers = ArrayList<Any?>(length)

            for (i in 0 until length) {
                providers.add(UserInfo.i(array.getString(i)))
            }

            val firebaseApp = core.AppInstance.getInstance(applicationName)
            val user = l4.AuthUser(firebaseApp, providers)
            // An empty or null cachedTokenState leaves user.a as the constructor set it.
            if (!TextUtils.isEmpty(cachedTokenState)) {
                user.a = TokenResponse.i(cachedTokenState)
            }
            // `u` is set only for non-anonymous users; otherwise it is left as l4.AuthUser sets it.
            if (!anonymous) {
                user.u = java.lang.Boolean.FALSE
            }
            user.t = version

            if (source.has("userMetadata")) {
                val metadata = l4.UserMetadata.a(source.getJSONObject("userMetadata"))
                if (metadata != null) {
                    user.v = metadata
                }
            }

            if (source.has("userMultiFactorInfo")) {
                val mfaInfoJsonArray = source.getJSONArray("userMultiFactorInfo")
                if (mfaInfoJsonArray != null) {
                    val mfaInfoList = ArrayList<Any?>()
                    for (i in 0 until mfaInfoJsonArray.length()) {
                        val jsonString = mfaInfoJsonArray.getString(i)
                        val jsonObject = JSONObject(jsonString)
                        val factorIdKey = jsonObject.optString("factorIdKey")
                        // Factor ids other than phone and totp add a null element, so the list
                        // keeps one element per JSON entry.
                        val multiFactorInfo =
                            if ("phone" == factorIdKey) k4.PhoneMultiFactorInfo.l(jsonObject)
                            else if (Objects.equals(factorIdKey, "totp")) k4.MultiFactorInfo.l(jsonObject)
                            else null
                        mfaInfoList.add(multiFactorInfo)
                    }

                    user.m(mfaInfoList)
                }
            }

            if (source.has("passkeyInfo")) {
                val passkeyJsonArray = source.getJSONArray("passkeyInfo")
                if (passkeyJsonArray != null) {
                    val passkeyInfoList = ArrayList<k4.PasskeyInfo?>()
                    for (i in 0 until passkeyJsonArray.length()) {
                        val jsonString = passkeyJsonArray.getString(i)
                        val jsonObject = JSONObject(jsonString)
                        passkeyInfoList.add(k4.PasskeyInfo.j(jsonObject))
                    }
                    user.z = passkeyInfoList
                }
            }

            return user
        } catch (e: JSONException) {
            Log.wtf((fourth as k8.Logger).b, e)
            return null
        } catch (e: ArrayIndexOutOfBoundsException) {
            Log.wtf((fourth as k8.Logger).b, e)
            return null
        } catch (e: IllegalArgumentException) {
            Log.wtf((fourth as k8.Logger).b, e)
            return null
        } catch (e: TokenParseException) {
            Log.wtf((fourth as k8.Logger).b, e)
            return null
        }
    }

    /**
     * An empty list returns before any SQL runs or the index manager is called. Example: 2,000
     * keys run three DELETE statements, binding 900, 900 and 200 paths.
     */
    override fun a(keys: ArrayList<d5.DocumentKey>) {
        if (keys.isEmpty()) {
            return
        }

        val deletions: MutableList<String?> = ArrayList<String?>()
        var result: o4.ImmutableSortedMap = d5.DocumentCollections.a
        for (key in keys) {
            // Each removed key is also recorded as a d5.MutableDocument.i with read time d5.SnapshotVersion.b. The result
            // is then passed to the index manager in `third`.
            deletions.add(d3.Converters.r(key.a))
            result = result.l(key, d5.MutableDocument.i(key, d5.SnapshotVersion.b))
        }
        val dbStore = first as c5.SqliteStore

        val buffers: List<Any?> = Collections.emptyList()
        val iterator = deletions.iterator()
        // Delete in statements of at most 900 bound paths.
        while (iterator.hasNext()) {
            // buffers is empty, so each statement starts with no fixed arguments and may bind the
            // full 900 paths.
            val args = ArrayList<Any?>(buffers)
            var length = 0
            while (iterator.hasNext() && length < 900 - buffers.size) {
                args.add(iterator.next())
                length++
            }

            val sqLiteArgs = args.toArray()

            dbStore.s0(
                "DELETE FROM remote_documents WHERE path IN (" + j5.Util.h("?", sqLiteArgs.size, ", ") + ")",
                sqLiteArgs
            )
        }

        (third as c5.IndexManager).z(result)
    }

    fun resetCounter() {
        second = 12
    }

    /**
     * Encodes the document as one of three h5.MaybeDocument variants, chosen by e(), then d(),
     * then the remaining case. It writes the row with INSERT OR REPLACE, so a second write for the
     * same path replaces the row. After the write, key.e() is passed to the index manager's i.
     */
    override fun b(document: d5.MutableDocument, readTime: d5.SnapshotVersion) {
        o3.Assert.m(
            "Cannot add document to the RemoteDocumentCache with a read time of zero",
            readTime != d5.SnapshotVersion.b)
        val key = document.a
        val timestamp = readTime.a

        val serializer: di = (second as a7.LocalSerializer).b as di

        val row = h5.MaybeDocument.D()
        if (document.e()) {
            val rowBuilder = h5.NoDocument.z()
            val path = serializer.W(key)
            // The builder's d() call comes before every setter in this method; new fields should
            // keep that pairing.
            rowBuilder.d()
            h5.NoDocument.u(rowBuilder.b as h5.NoDocument, path)
            val version: Timestamp = di.a0(document.c.a)
            rowBuilder.d()
            h5.NoDocument.v(rowBuilder.b as h5.NoDocument, version)
            val noDocument = rowBuilder.b() as h5.NoDocument
            row.d()
            h5.MaybeDocument.v(row.b as h5.MaybeDocument, noDocument)
        } else if (document.d()) {
            val rowBuilder = c6.Document.E()
            val path = serializer.W(key)
            rowBuilder.d()
            c6.Document.u(rowBuilder.b as c6.Document, path)
            val fields = document.e.b().R().x()
            rowBuilder.d()
            c6.Document.v(rowBuilder.b as c6.Document).putAll(fields)
            val version: Timestamp = di.a0(document.c.a)
            rowBuilder.d()
            c6.Document.w(rowBuilder.b as c6.Document, version)
            val foundDocument = rowBuilder.b() as c6.Document
            row.d()
            h5.MaybeDocument.w(row.b as h5.MaybeDocument, foundDocument)
        } else {
            // A document that is neither the e() nor the d() case must pass e0.EnumCodes.b(document.b,
            // 4) to be stored as an h5.UnknownDocument row. Otherwise it is reported and an NPE is thrown.
            if (!e0.EnumCodes.b(document.b, 4)) {
                o3.Assert.j("Cannot encode invalid document %s", document)
                throw NullPointerException()
            }
            val rowBuilder = h5.UnknownDocument.z()
            val path = serializer.W(key)
            rowBuilder.d()
            h5.UnknownDocument.u(rowBuilder.b as h5.UnknownDocument, path)
            val version: Timestamp = di.a0(document.c.a)
            rowBuilder.d()
            h5.UnknownDocument.v(rowBuilder.b as h5.UnknownDocument, version)
            val unknownDocument = rowBuilder.b() as h5.UnknownDocument
            row.d()
            h5.MaybeDocument.x(row.b as h5.MaybeDocument, unknownDocument)
        }

        // hasCommittedMutations is taken from e0.EnumCodes.b(document.f, 2) and set on the outer
        // row for all three variants.
        val hasCommittedMutations = e0.EnumCodes.b(document.f, 2)
        row.d()
        h5.MaybeDocument.u(row.b as h5.MaybeDocument, hasCommittedMutations)

        // Argument order matches the INSERT column list: encoded path, path_length as the segment
        // count of key.a, read seconds, read nanos, the document type code, and message.d() as
        // contents.
        val args = arrayOfNulls<Any>(6)
        val message: com.google.protobuf.MessageLite = row.b() as h5.MaybeDocument
        val dbStore = first as c5.SqliteStore
        args[0] = d3.Converters.r(key.a)
        args[1] = key.a.a.size
        args[2] = timestamp.a
        args[3] = timestamp.b
        args[4] = DocumentType.a(document).a
        args[5] = message.d()
        dbStore.s0(
            "INSERT OR REPLACE INTO remote_documents (path, path_length, read_time_seconds, read_time_nanos, "
                    + "document_type, contents) VALUES (?, ?, ?, ?, ?, ?)",
            args)

        (third as c5.IndexManager).i(key.e())
    }

    /**
     * Only 12 and 16 are accepted; any other size throws and leaves `second` unchanged.
     */
    @Throws(GeneralSecurityException::class)
    fun setIvSize(size: Int) {
        if (size != 12 && size != 16) {
            throw GeneralSecurityException(
                String.format(
                    "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                    size
                )
            )
        }
        second = size
    }

    /**
     * Wraps the key in a singleton list and picks its entry out of the map n() returns.
     */
    override fun c(key: d5.DocumentKey): d5.MutableDocument {
        return n(Collections.singletonList(key))[key] as d5.MutableDocument
    }

    /**
     * Keyed by ProtoParametersSerialization plus parser.a. Registering a parser again is accepted
     * when it compares equal to the stored one in both directions; otherwise the call throws and
     * the map is unchanged.
     */
    @Throws(GeneralSecurityException::class)
    fun registerParser(parser: ParametersParser) {
        val parserKey = ParserIndex(ProtoParametersSerialization::class.java, parser.a)
        val map = second as HashMap<ParserIndex, ParametersParser>
        if (map.containsKey(parserKey)) {
            val prev = map[parserKey]
            if (prev != parser || parser != prev) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: $parserKey")
            }
        } else {
            map[parserKey] = parser
        }
    }

    /**
     * A new fragment is appended under the list's monitor and its `x` flag is set to true. A
     * fragment already in the list is passed to d4.Diagnostics.p with the "already added" message
     * instead and is not appended again.
     */
    fun addFragment(fragment: k0.Fragment) {
        val added = first as ArrayList<k0.Fragment>
        if (!added.contains(fragment)) {
            synchronized(added) {
                added.add(fragment)
            }
            fragment.x = true
            return
        }
        d4.Diagnostics.p(fragment, "Fragment already added: ")
    }

    /**
     * Same rule as registerParser, keyed by serializer.a and ProtoParametersSerialization, in the
     * map in `first`.
     */
    @Throws(GeneralSecurityException::class)
    fun registerSerializer(serializer: ParametersSerializer) {
        val serializerKey = SerializerIndex(serializer.a, ProtoParametersSerialization::class.java)
        val map = first as HashMap<SerializerIndex, ParametersSerializer>
        if (map.containsKey(serializerKey)) {
            val prev = map[serializerKey]
            if (prev != serializer || serializer != prev) {
                throw GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: $serializerKey")
            }
        } else {
            map[serializerKey] = serializer
        }
    }

    /**
     * Kind 7 sends a FinalizeMfaRequest built from the assertion, the response's b and the tenant
     * id, with the callback in `third`. Every other kind builds a WithdrawMfaRequest from the
     * response's b and the ids in `first` and `second`, posts it to
     * /accounts/mfaEnrollment:withdraw, and wraps the callback in ua(14, …).
     */
    override fun e(response: AuthResponse) {
        when (kind) {
            7 -> {
                (fourth as n3_2).z(FinalizeMfaRequest((second as k4.MultiFactorAssertion),
                    (response as TokenResponse).b, (first as String)),
                    third as ResultCallback)
            }
            else -> {
                val request: WithdrawMfaRequest =
                    WithdrawMfaRequest(
                        (response as TokenResponse).b, first as String,
                        second as String, 2
                    )
                val client = (fourth as n3_2).b as AuthClient
                val callback = ua(14, this, (third as ResultCallback))
                val api = client.b
                AuthBackend.w(
                    api.b("/accounts/mfaEnrollment:withdraw", client.f),
                    request, callback, MfaEnrollmentResponse(), api.b as c2.Headers)
            }
        }
    }

    /**
     * Like registerParser, but keyed by ua plus parser.a and stored in `fourth`.
     */
    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: KeyParser) {
        val parserKey = ParserIndex(ua::class.java, parser.a)
        val map = fourth as HashMap<ParserIndex, KeyParser>
        if (map.containsKey(parserKey)) {
            val prev = map[parserKey]
            if (prev != parser || parser != prev) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: $parserKey")
            }
        } else {
            map[parserKey] = parser
        }
    }

    /**
     * A callback already in `fourth` is ignored; a new one is passed to the dispatcher with
     * priority -1.
     */
    fun addCallback(callback: r0.BackCallback) {
        val callbacks = fourth as LinkedHashSet<r0.BackCallback>
        val added = callbacks.add(callback)
        if (added) {
            val dispatcher = second as r0.BackDispatcher
            dispatcher.a(this, callback, -1)
        }
    }

    /**
     * Like registerSerializer, but keyed by serializer.a and ua and stored in `third`.
     */
    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: KeySerializer) {
        val serializerKey = SerializerIndex(serializer.a, ua::class.java)
        val map = third as HashMap<SerializerIndex, KeySerializer>
        if (map.containsKey(serializerKey)) {
            val prev = map[serializerKey]
            if (prev != serializer || serializer != prev) {
                throw GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: $serializerKey")
            }
        } else {
            map[serializerKey] = serializer
        }
    }

    /**
     * Only priorities 0 and 1 are accepted; any other value goes to s7.ArgumentChecks.b with the
     * message, and the callback is not added.
     */
    fun addCallbackWithPriority(callback: r0.BackCallback, priority: Int) {
        if (priority == 1 || priority == 0) {
            val added = (fourth as LinkedHashSet<r0.BackCallback>).add(callback)
            if (added) {
                (second as r0.BackDispatcher).a(this, callback, priority)
            }
        } else {
            s7.ArgumentChecks.b(io.flutter.view.Strings.h(priority, "Unsupported priority value: "))
        }
    }

    /**
     * Encrypts `value` with the AesGcm primitive from the keyset of the helper built from the
     * Context in `second` and the name in `first`. The result is Base64-encoded without wrapping
     * and stored under `key` with the ENCRYPTED: prefix that getDecryptedString looks for. If the
     * keyset manager is missing or encryption throws, the error is logged and nothing is written,
     * so any earlier value for `key` stays.
     */
    fun encryptAndStore(key: String, value: String) {
        val cryptoHelper = l4.StorageCryptoHelper.c(second as Context, first as String)
        Preconditions.checkNotNull(value)

        val keysetManager = cryptoHelper.b
        var encrypted: String? = null
        if (keysetManager == null) {
            Log.e("FirebearStorageCryptoHelper", "KeysetManager failed to initialize - unable to encrypt data")
        } else {
            try {
                // Encryption runs while holding the keyset manager's monitor, the same lock
                // getDecryptedString takes for decryption.
                synchronized(keysetManager) {
                    val keysetHandle = cryptoHelper.b!!.u()
                    AeadConfig.u()
                    val aead = keysetHandle.K(AeadConfig.b, AesGcm::class.java) as AesGcm
                    val encryptedBytes = aead.c(value.toByteArray(StandardCharsets.UTF_8), null)
                    encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
                }
            } catch (e: GeneralSecurityException) {
                a5.AuthLog.m("Exception encountered while encrypting bytes:\n", e.message, "FirebearStorageCryptoHelper")
            }
        }
        if (encrypted != null) {
            val encryptedFormat = "ENCRYPTED:$encrypted"
            (third as SharedPreferences).edit().putString(key, encryptedFormat).apply()
        }
    }

    /**
     * Each call reads all four providers afresh and returns a new kind 15 holder. `third` is an
     * a5.ValueProvider whose own get() result is cast back to a5.ValueProvider.
     */
    override fun get(): Any {
        val executor = (first as Provider<*>).get() as Executor

        val f = (second as Provider<*>).get() as e2.TransportRuntime

        val e = (third as a5.ValueProvider).get() as a5.ValueProvider

        val f1 = (fourth as Provider<*>).get() as e2.TransportRuntime

        return TaggedHolder(executor, f, e, f1, 15)
    }

    /**
     * Returns null when there is no text in `first`. Spans from `second` cover their own a..b
     * ranges: code 0 adds a verbatim TtsSpan, code 1 a LocaleSpan, and other codes add nothing.
     * The link in `fourth` and the language tag in `third` then each span the whole text when they
     * are non-empty.
     */
    fun buildSpannable(): SpannableString? {
        if (this.first == null) {
            return null
        }
        val buffer = SpannableString(this.first as String)
        val spans = this.second as List<io.flutter.view.StringAttribute>?
        if (spans != null) {
            for (span: io.flutter.view.StringAttribute in spans) {
                when (e0.EnumCodes.c(span.c)) {
                    0 -> {
                        val tts =
                            TtsSpan.Builder<TtsSpan.Builder<*>>(
                                TtsSpan.TYPE_VERBATIM).build()
                        buffer.setSpan(tts, span.a, span.b, 0)
                        continue
                    }
                    1 -> {
                        val locale = (span as io.flutter.view.LocaleStringAttribute).d
                        val localeSpan = LocaleSpan(Locale.forLanguageTag(locale))
                        buffer.setSpan(localeSpan, span.a, span.b, 0)
                        continue
                    }
                }
            }
        }
        val link = this.fourth as String?
        if (link != null) {
            if (!link.isEmpty()) {
                val urlSpan = URLSpan(link)
                buffer.setSpan(urlSpan, 0, (this.first as String).length, 0)
            }
        }
        val lang = this.third as String?
        if (lang != null) {
            if (!lang.isEmpty()) {
                val localeSpan =
                    LocaleSpan(Locale.forLanguageTag(lang))
                buffer.setSpan(localeSpan, 0, (this.first as String).length, 0)
            }
        }
        return buffer
    }

    /**
     * Accepts 16, 24 or 32 and stores the size in `first`, where buildAesCmacParams and
     * buildAesEaxParams read the key size. Any other value throws and leaves `first` unchanged,
     * and kind 10 and the other kinds take the same path.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(size: Int) {
        when (kind) {
            10 -> {
                if (size != 16 && size != 24 && size != 32) {
                    throw InvalidAlgorithmParameterException(
                        String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            size
                        )
                    )
                }
                first = size
            }
            else -> {
                if (size != 16 && size != 24 && size != 32) {
                    throw InvalidAlgorithmParameterException(
                        String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            size
                        )
                    )
                }
                first = size
            }
        }
    }

    /**
     * Builds a subtree of black nodes over keys[start, start+size), with the middle key at its
     * root. buildSortedTree reaches it through appendNode with sizes one less than a power of two
     * (0, 1, 3, 7, …), for which both halves have the same size. Example: size 3 from start 4 puts
     * keys[5] at the root, with keys[4] on the left and keys[6] on the right.
     */
    fun buildTree(start: Int, size: Int): o4.TreeNode {
        val values = second as Map<*, *>
        val keys = first as List<*>
        if (size == 0) {
            return o4.EmptyNode.a
        } else if (size == 1) {
            val element = keys[start]
            return o4.BlackNode(element, values[element], null, null)
        } else {
            val half = size / 2
            val mid = start + half
            val left = buildTree(start, half)
            val right = buildTree(mid + 1, half)
            val element = keys[mid]
            return o4.BlackNode(element, values[element], left, right)
        }
    }

    /**
     * A missing key gives null, and a value without the ENCRYPTED: prefix comes back as stored. A
     * prefixed value drops its 10-character prefix, is Base64-decoded and is decrypted under the
     * keyset manager's monitor. A missing keyset manager, a decryption failure or invalid Base64
     * each give null. Example: a stored "ENCRYPTED:xyz" passes "xyz" to Base64.decode.
     */
    fun getDecryptedString(key: String): String? {
        val rawSharedPreferenceValue = (third as SharedPreferences).getString(key, null) ?: return null

        if (rawSharedPreferenceValue.startsWith("ENCRYPTED:")) {
            val cryptoHelper = l4.StorageCryptoHelper.c(second as Context, first as String)
            val encryptedData = rawSharedPreferenceValue.substring(10) // Remove "ENCRYPTED:" prefix

            val keysetManager = cryptoHelper.b
            if (keysetManager == null) {
                Log.e("FirebearStorageCryptoHelper", "KeysetManager failed to initialize - unable to decrypt data")
                return null
            }

            try {
                synchronized(keysetManager) {
                    val keysetHandle = cryptoHelper.b!!.u()
                    AeadConfig.u()
                    val aead = keysetHandle.K(AeadConfig.b, AesGcm::class.java) as AesGcm
                    val decodedBytes = Base64.decode(encryptedData, Base64.NO_WRAP)
                    val decryptedBytes = aead.b(decodedBytes, null)
                    return String(decryptedBytes, StandardCharsets.UTF_8)
                }
            } catch (e: GeneralSecurityException) {
                a5.AuthLog.m("Exception encountered while decrypting bytes:\n", e.message, "FirebearStorageCryptoHelper")
            } catch (e: IllegalArgumentException) {
                a5.AuthLog.m("Exception encountered while decrypting bytes:\n", e.message, "FirebearStorageCryptoHelper")
            }
            return null // Decryption failed

        } else {
            // Data is stored unencrypted
            return rawSharedPreferenceValue
        }
    }

    /**
     * Stores 16 in `third`, the slot that buildAesEaxParams and buildAesCmacParams report as the
     * tag size; both kind branches do the same.
     */
    fun setDefaultIvSize() {
        when (kind) {
            10 -> {
                third = 16
            }
            else -> {
                third = 16
            }
        }
    }

    /**
     * Supplies the index manager that a(), b() and l() read from `third`, so it must be called
     * before them.
     */
    override fun k(indexManager: c5.IndexManager?) {
        third = indexManager
    }

    /**
     * Reads documents under every parent that the index manager lists for `collection`, past
     * `offset`, capped at `limit`. Each parent contributes the path parent/collection to the
     * query.
     */
    override fun l(collection: String, offset: d5.IndexOffset, limit: Int): Map<d5.DocumentKey, d5.MutableDocument> {
        val parentPaths = (third as c5.IndexManager).a(collection)
        val parents: MutableList<d5.ResourcePath> = ArrayList<d5.ResourcePath>(parentPaths.size)
        for (parentPath in parentPaths) {
            parents.add(parentPath.g(collection))
        }

        if (parents.isEmpty()) return Collections.emptyMap()

        // 3 columns with binds (first part of each range and one shared) plus 6 for the timestamp = 9;
        if (parents.size * 9 < 900) {
            return queryRemoteDocuments(parents, offset, limit, null, null, null)
        }
        // Query in chunks of 100 parents to stay under the bind argument limit.
        val result: HashMap<d5.DocumentKey, d5.MutableDocument> = HashMap<d5.DocumentKey, d5.MutableDocument>()
        // Example: 250 parents need 2,250 binds, so chunks of 100, 100 and 50 parents run as three
        // queries, each with its own limit. 99 parents need 891 binds and run as a single query.
        for (i in 0 until parents.size step 100) {
            result.putAll(
                queryRemoteDocuments(
                    parents.subList(i, Math.min(parents.size, i + 100)),
                    offset,
                    limit,
                    null,
                    null,
                    null
                )
            )
        }
        val comparator = d5.IndexOffset.e
        // Trimming sorts by d5.IndexOffset.e and keeps the first `limit` entries. Example: 3 chunks at
        // limit 50 may merge to 150 entries, of which 50 are kept.
        if (result.size <= limit) {
            return result
        }
        val entries = ArrayList<MutableMap.MutableEntry<d5.DocumentKey, d5.MutableDocument>>(result.entries)
        Collections.sort(entries, TaggedComparator(comparator, 2))
        val limited = HashMap<d5.DocumentKey, d5.MutableDocument>()
        for (index in 0 until limit) {
            limited[entries[index].key] = entries[index].value
        }
        return limited
    }

    /**
     * Reads the direct children of one collection: the path from a QueryWrapper, or the collection
     * source of a pipeline, which must exist. The SQL keeps only FOUND_DOCUMENT rows or rows with
     * no type and applies no limit. c5.RowFilter(4, query, overlayKeys) is handed to each row's
     * decoder.
     */
    override fun m(query: QueryOrPipeline, offset: d5.IndexOffset, overlayKeys: Set<d5.DocumentKey>, context: QueryContext?): HashMap<d5.DocumentKey, d5.MutableDocument> {
        val docPath: d5.ResourcePath
        if (query is QueryWrapper) {
            docPath = query.a.f
        } else {
            val collection: String? = p3.PipelineUtil.q((query as a5.PipelineWrapper).a)
            o3.Assert.m(
                "SQLiteRemoteDocumentCache.getDocumentsMatchingQuery receives pipeline without collection source.",
                collection != null)
            docPath = d5.ResourcePath.p(collection)
        }

        val parentPaths: List<d5.ResourcePath> =
            Collections.singletonList<d5.ResourcePath>(docPath)
        val predicate = c5.RowFilter(4, query, overlayKeys)

        return this.queryRemoteDocuments(
            parentPaths, offset, Int.MAX_VALUE, DocumentType.FOUND_DOCUMENT, predicate, context
        )
    }

    /**
     * Binds every key's encoded path into IN (...) lists built by a5.LongQueryBuilder, ordered by
     * path. Each returned row is decoded into `results` through readRowIntoMap.
     */
    override fun n(keys: Iterable<d5.DocumentKey>): HashMap<d5.DocumentKey, d5.MutableDocument> {
        val results: HashMap<d5.DocumentKey, d5.MutableDocument> = HashMap<d5.DocumentKey, d5.MutableDocument>()

        val args: MutableList<String?> = ArrayList<String?>()
        for (key in keys) {
            args.add(d3.Converters.r(key.a))
            // Every requested key starts as a d5.MutableDocument.h placeholder. Keys without a stored row
            // still come back, and c(key) never gets null.
            results[key] = d5.MutableDocument.h(key)
        }

        val dbStore = first as c5.SqliteStore
        val queryBuilder = a5.LongQueryBuilder()
        queryBuilder.a = 0
        queryBuilder.b = dbStore
        queryBuilder.c = "SELECT contents, read_time_seconds, read_time_nanos, document_type, path FROM remote_documents WHERE path IN ("
        queryBuilder.e = Collections.emptyList<Any?>()
        queryBuilder.d = ") ORDER BY path"
        queryBuilder.f = args.iterator()

        val backgroundQueue = j5.BackgroundQueue()

        // The a5.LongQueryBuilder builder consumes the path iterator in bounded batches. The loop ends once
        // every path has been bound.
        while ((queryBuilder.f as Iterator<*>).hasNext()) {
            queryBuilder.n().t0().use { cursor ->
                while (cursor.moveToNext()) {
                    this.readRowIntoMap(backgroundQueue, results, cursor, null)
                }
            }
        }

        // The queue's a() runs once, after every cursor has been read, and the backfiller in
        // `fourth` then gets the store. results is returned under its own monitor, the map each
        // c5.RowDecoder was given.
        backgroundQueue.a()

        (fourth as a7.DocumentTypeBackfiller).i(first as c5.SqliteStore)

        synchronized(results) {
            return results
        }
    }

    /**
     * Builds one node for keys[mid], with buildTree over the height − 1 keys after mid as its
     * right subtree, and links it after the node in `fourth` through q. The first node appended
     * becomes `third` and stays there, while `fourth` moves to the newest node on every call.
     */
    fun appendNode(color: Int, height: Int, mid: Int) {
        val node = buildTree(mid + 1, height - 1)
        val key = (first as List<Any?>)[mid]
        val value = (second as Map<Any?, Any?>)[key]
        // Color 1 builds an o4.RedNode; any other color builds an o4.BlackNode. The left child is always
        // null here.
        val newChild: o4.ValueNode = if (color == 1) {
            o4.RedNode(key, value, null, node)
        } else {
            o4.BlackNode(key, value, null, node)
        }
        if (third == null) {
            third = newChild
            fourth = newChild
        } else {
            (fourth as o4.ValueNode).q(newChild)
            fourth = newChild
        }
    }

    /**
     * Builds an OverlayedDocument for each entry of `docs`, pairing the document with its mask. A
     * document with a usable overlay has the overlay's mutation applied in place with the
     * mutation's own d() mask. A document whose existence changed without such an overlay is
     * handed to computeOverlays instead.
     */
    fun getOverlayMap(docs: Map<*, *>, overlays: Map<*, *>, existenceStateChanged: Set<*>): HashMap<d5.DocumentKey, c5.OverlayedDocument> {
        val recalculateDocuments = HashMap<d5.DocumentKey, d5.MutableDocument>()
        val masks = HashMap<Any?, Any?>()
        for (item in docs.values) {
            val doc = item as d5.MutableDocument
            val key = doc.a
            // If a document's existence changed and it has no overlay, or its overlay is an
            // e5.PatchMutation, its overlay is recomputed from batches instead of being reused.
            val overlay = overlays[key] as e5.Overlay?
            if (existenceStateChanged.contains(key) && (overlay == null || overlay.b is e5.PatchMutation)) {
                recalculateDocuments[key] = doc
                continue
            }
            if (overlay != null) {
                val mutation = overlay.b
                masks[key] = mutation.d()
                val mask = mutation.d()
                val now = Date()
                mutation.a(doc, mask, core.TimePoint(now))
                continue
            }
            // Documents without an overlay get the e5.FieldMask.b mask.
            masks[key] = e5.FieldMask.b
        }
        // computeOverlays also writes the new overlays to the cache, and its masks are added for
        // the recalculated keys. A recalculated key that no batch touches gets no mask, so its
        // OverlayedDocument holds a null mask.
        masks.putAll(computeOverlays(recalculateDocuments))
        val result = HashMap<d5.DocumentKey, c5.OverlayedDocument>()
        for (entry in docs.entries) {
            val key = entry.key as d5.DocumentKey
            val value = entry.value as d5.MutableDocument
            val mask = masks[entry.key] as e5.FieldMask?
            val overlayedDocument = c5.OverlayedDocument()
            overlayedDocument.a = value
            overlayedDocument.b = mask
            result[key] = overlayedDocument
        }
        return result
    }

    /**
     * Acts only when the dispatcher's g is 0: it then records the handler from c(-1), sets g to -1
     * and remembers `callback` in h. With a BackEvent, a found handler's FragmentManager runs x()
     * and receives a k0.BackStartedOp through y, and the event is wrapped in r0.BackEventCompat
     * and passed to the dispatcher's `a`.
     */
    fun onBackStarted(callback: r0.BackCallback, backEvent: BackEvent?) {
        val dispatcher = second as r0.BackDispatcher
        if (dispatcher.g == 0) {
            val handler = dispatcher.c(-1)
            dispatcher.f = handler
            dispatcher.g = -1
            dispatcher.h = callback
            if (backEvent != null) {
                if (handler != null) {
                    val fragmentManager = handler.d.e as k0.FragmentManager
                    if (k0.FragmentManager.K(Log.DEBUG)) {
                        Log.d("FragmentManager", "handleOnBackStarted. PREDICTIVE_BACK = true fragment manager $fragmentManager")
                    }
                    fragmentManager.x()
                    fragmentManager.y(k0.BackStartedOp(fragmentManager), false)
                }
                val events = dispatcher.a
                val event = r0.BackEventCompat(backEvent)
                events.c(null, event)
            }
        }
    }

    /**
     * With pending items in `third`, the data comes from running b0.UpdateTask through the store's
     * f(); with none, whether null or empty, b0.DataStore.e(store, false) is used. Either result
     * is passed to store.u.F.
     */
    suspend fun loadInitialData() {
        val store = fourth as b0.DataStore
        val data: b0.Data
        val pending = third as List<*>?
        if (pending != null && !pending.isEmpty()) {
            data = store.f().b(b0.UpdateTask(store, this, null)) as b0.Data
        } else {
            data = b0.DataStore.e(store, false)
        }
        store.u.F(data)
    }

    /**
     * Returns null both when `who` has no entry and when its entry was cleared to null by
     * removeActiveFragment.
     */
    fun getActiveFragment(who: String): k0.Fragment? {
        val fragmentState = (second as HashMap<*, *>)[who] as FragmentStateManager?
        if (fragmentState != null) {
            return fragmentState.c
        }
        return null
    }

    /**
     * Checks each active fragment's own `e`, and when it differs, searches that fragment's child
     * store through H.c, depth first, returning the first match. Example: a child with id `who`
     * nested under active fragment P is found through P.H.c.
     */
    fun findFragmentDeep(who: String): k0.Fragment? {
        for (item in (second as HashMap<*, *>).values) {
            if (item != null) {
                var fragment: k0.Fragment? = (item as FragmentStateManager).c
                if (who != fragment!!.e) {
                    fragment = fragment.H.c.findFragmentDeep(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Kind 24 wraps a first attempt: on success, the result is passed on in a completed task. A
     * k4.AuthException ending in MISSING_RECAPTCHA_TOKEN creates a RecaptchaVerifier on the auth
     * if there is none, fetches a token, reruns the continuation and chains a kind 25 holder. Any
     * other failure is logged and returned as a failed task.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            24 -> {
                val action = second as RecaptchaAction
                val auth = third as FirebaseAuth
                val tenantId = first as String?
                val continuation = fourth as l4.RecaptchaContinuation
                val result: Task<*>
                if (task.isSuccessful) {
                    result = Tasks.forResult(task.result)
                } else {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    if (exception is k4.AuthException && exception.a.endsWith("MISSING_RECAPTCHA_TOKEN")) {
                        if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                            Log.i("RecaptchaCallWrapper",
                                "Falling back to recaptcha enterprise flow for action " + action)
                        }
                        if (auth.v() == null) {
                            val verifier = RecaptchaVerifier(auth.a, auth)
                            synchronized(auth) {
                                auth.l = verifier
                            }
                        }
                        val verifier = auth.v()
                        val tokenTask = verifier.n(tenantId, false, action)
                        val retry = TaggedHolder(tenantId, verifier, action, continuation, 25)
                        result = (tokenTask.continueWithTask(continuation) as Task<Any?>)
                            .continueWithTask(retry as Continuation<Any?, Task<Any?>>)
                    } else {
                        Log.e("RecaptchaCallWrapper",
                            "Initial task failed for action " + action + "with exception - "
                                    + exception!!.message)
                        result = Tasks.forException<Any?>(exception)
                    }
                }
                return result
            }
            else -> {
                // Kind 25: an INVALID_RECAPTCHA_TOKEN failure fetches a fresh token with the
                // refresh flag set to true and reruns the continuation. That new chain has no
                // further holder, so a second invalid token is not retried. Every other outcome
                // returns the task itself.
                val tenantId = first as String?
                var result: Task<*> = task
                if (!task.isSuccessful) {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    if (exception is k4.AuthException && exception.a.endsWith("INVALID_RECAPTCHA_TOKEN")) {
                        if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                            Log.i("RecaptchaCallWrapper",
                                "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant "
                                        + tenantId)
                        }
                        result = (second as RecaptchaVerifier)
                            .n(tenantId, true, third as RecaptchaAction).continueWithTask(fourth as l4.RecaptchaContinuation)
                    }
                }
                return result
            }
        }
    }

    /**
     * Skips keys cleared to null by removeActiveFragment.
     */
    fun activeStates(): ArrayList<FragmentStateManager> {
        val list = ArrayList<FragmentStateManager>()
        for (item in (second as HashMap<*, *>).values) {
            if (item != null) {
                list.add(item as FragmentStateManager)
            }
        }
        return list
    }

    /**
     * Unlike activeStates, cleared keys are kept as null elements, so the two lists can differ in
     * size for the same map.
     */
    fun activeFragments(): ArrayList<k0.Fragment?> {
        val list = ArrayList<k0.Fragment?>()
        for (item in (second as HashMap<*, *>).values) {
            if (item != null) {
                list.add((item as FragmentStateManager).c)
                continue
            }
            list.add(null)
        }
        return list
    }

    /**
     * Builds one range SELECT per parent, joins them with UNION, orders by read time and path, and
     * applies one overall LIMIT. A row matches when its path lies in [parent, successor) and has
     * exactly one more segment than the parent. Its read time must also be after the offset's, or
     * equal with a path greater than the offset's last key.
     */
    fun queryRemoteDocuments(
        parents: List<*>,
        offset: d5.IndexOffset,
        limit: Int,
        documentType: DocumentType?,
        filter: c5.RowFilter?,
        context: QueryContext?
    ): HashMap<d5.DocumentKey, d5.MutableDocument> {
        val readTime = offset.a.a
        val lastKey = offset.b
        // One SELECT per parent path, joined with UNION.
        val sql = j5.Util.h(
            io.flutter.view.Strings.l(
                StringBuilder("SELECT contents, read_time_seconds, read_time_nanos, document_type, path FROM remote_documents WHERE path >= ? AND path < ? AND path_length = ? "),
                if (documentType == null) "" else " AND (document_type IS NULL OR document_type = ?) ",
                "AND (read_time_seconds > ? OR ( read_time_seconds = ? AND read_time_nanos > ?) OR ( read_time_seconds = ? AND read_time_nanos = ? and path > ?)) "
            ),
            parents.size,
            " UNION "
        )
        sql.append("ORDER BY read_time_seconds, read_time_nanos, path LIMIT ?")
        var isEncoded = true
        var argsPerParent: Int
        if (documentType != null) {
            argsPerParent = 1
        } else {
            argsPerParent = 0
        }
        // Each parent binds its start, successor, path length, the optional document type, five
        // read-time values and the last key's path: 9 values without a type, 10 with one. One more
        // slot at the end holds limit. Example: two parents with a type need 21 slots, with limit
        // in args[20].
        argsPerParent += 9
        val args = arrayOfNulls<Any>(parents.size * argsPerParent + 1)
        val iterator = parents.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val parent: d5.BasePath = iterator.next() as d5.ResourcePath
            val start = d3.Converters.r(parent)
            args[index] = start
            // The upper bound is the encoded path with its last character incremented.
            val successor = StringBuilder(start)
            val last = successor.length - 1
            val lastChar = successor[last]
            if (lastChar != '\u0001') {
                isEncoded = false
            }
            o3.Assert.m("successor may only operate on paths generated by encode", isEncoded)
            successor.setCharAt(last, lastChar + 1)
            args[index + 1] = successor.toString()
            var next = index + 3
            // path_length is the parent's segment count plus one, so only direct children match; a
            // two-segment parent binds 3.
            args[index + 2] = parent.a.size + 1
            if (documentType != null) {
                args[next] = documentType.a
                next = index + 4
            }
            args[next] = readTime.a
            args[next + 1] = readTime.a
            args[next + 2] = readTime.b
            args[next + 3] = readTime.a
            args[next + 4] = readTime.b
            index = next + 6
            args[next + 5] = d3.Converters.r(lastKey.a)
            // isEncoded is reset so that each parent's last character is checked on its own.
            isEncoded = true
        }
        var rowCount = 0
        args[index] = limit
        val backgroundQueue = j5.BackgroundQueue()
        val results = HashMap<d5.DocumentKey, d5.MutableDocument>()
        val query = (first as c5.SqliteStore).t0(sql.toString())
        query.N(args)
        query.t0().use { cursor ->
            while (cursor.moveToNext()) {
                rowCount++
                readRowIntoMap(backgroundQueue, results, cursor, filter)
            }
        }
        // rowCount counts every cursor row, whether or not the filter in the decoder keeps it.
        if (context != null) {
            context.b += rowCount
        }
        backgroundQueue.a()
        (fourth as a7.DocumentTypeBackfiller).i(first as c5.SqliteStore)
        synchronized(results) {
            return results
        }
    }

    /**
     * Reads the keys from the remote cache and overlays them with an empty set of existence
     * changes, so getOverlayMap recomputes no overlay.
     */
    fun getOverlaysForKeys(keys: Iterable<d5.DocumentKey>): o4.ImmutableSortedMap {
        return getOverlayDocuments((first as c5.RemoteDocumentCache).n(keys), HashSet<d5.DocumentKey>())
    }

    /**
     * Overlays for the query's collection path, bounded by offset.c, are fetched first so that
     * their keys can be passed to m() for the remote read. The merge then applies them and filters
     * with QueryMatcher(original, 4).
     */
    fun getOverlaysForQuery(original: CoreQuery, offset: d5.IndexOffset, context: QueryContext?): o4.ImmutableSortedMap {

        val overlays = (third as c5.OverlayCache).k(original.f, offset.c)
        val matchingDocuments = (first as c5.RemoteDocumentCache).m(QueryWrapper(original),
            offset, overlays.keys, context
        )

        val filterTransform: j5.SerializableFunction = QueryMatcher(
                original, 4
        )

        return mergeOverlays(
            overlays, matchingDocuments, filterTransform
        )
    }

    /**
     * A collection-group source recurses once per parent path. A documents source reads its listed
     * ids through n() and the overlay cache's l. A collection source reads through m() with the
     * overlays for that path. The results are merged with QueryMatcher(pipeline, 5).
     */
    fun getOverlaysForPipeline(query: QueryOrPipeline, offset: d5.IndexOffset, context: QueryContext?): o4.ImmutableSortedMap? {
        val remoteDocuments = first as c5.RemoteDocumentCache

        val pipeline: RealtimePipeline = (query as a5.PipelineWrapper).a
        val databaseId = pipeline.a
        val sourceType: SourceType = p3.PipelineUtil.s(pipeline)
        val pipelineStages = pipeline.c
        // A collection group source is rewritten into one pipeline per parent path. Every
        // collection-group stage (f5.CollectionGroupSource) is replaced with a collection source (f5.CollectionSource) for that
        // path, then the pipeline recurses.
        if (sourceType == SourceType.COLLECTION_GROUP) {
            val pipelineCollectionId: String?
            if (p3.PipelineUtil.s(pipeline) == SourceType.COLLECTION_GROUP) {
                o3.Assert.m(
                    "Pipeline source is CollectionGroup but stages are empty.",
                    !pipelineStages.isEmpty()
                )
                val firstStage = pipelineStages.first()
                pipelineCollectionId =
                    if (firstStage is f5.CollectionGroupSource) firstStage.c else null
            } else {
                pipelineCollectionId = null
            }
            o3.Assert.m(
                "Pipeline source type is COLLECTION_GROUP but is missing",
                pipelineCollectionId != null
            )
            var result: o4.ImmutableSortedMap = d5.DocumentCollections.a
            // Search for parent collections for this collectionGroup
            val parentPaths = (fourth as c5.IndexManager).a(pipelineCollectionId)

            for (parentPath in parentPaths) {
                val pathWithCollectionId = parentPath.g(pipelineCollectionId)

                // Construct new pipeline stages by replacing CollectionSource with the resolved path
                val newStages: MutableList<f5.Stage> =
                    ArrayList<f5.Stage>(r8.Iterables.b0(pipelineStages, 10))
                // Every other stage is carried over unchanged and in order, so the rewritten
                // pipeline differs only in its source stages.
                for (item in pipelineStages) {
                    var stage = item
                    if (stage is f5.CollectionGroupSource) {
                        stage = f5.CollectionSource(
                            pathWithCollectionId,
                            databaseId,
                            f5.SourceOptions.b
                        )
                    }
                    newStages.add(stage)
                }

                val newExecutionPipeline: RealtimePipeline = RealtimePipeline(
                            databaseId, pipeline.b, newStages, null)

                // The !! turns a null result from the recursive call into a NullPointerException
                // instead of skipping that parent.
                val overlaysForCollection = this.getOverlaysForPipeline(
                        a5.PipelineWrapper(newExecutionPipeline),
                    offset,
                    context)!!
                for (entry in overlaysForCollection as Iterable<Map.Entry<d5.DocumentKey, d5.MutableDocument>>) {
                    result = result.l(entry.key, entry.value)
                }
            }

            return result
        }
        val largestBatchId = offset.c
        val overlayCache = third as c5.OverlayCache
        val overlays: Map<d5.DocumentKey, e5.Overlay>
        // A collection source and a documents source are handled here. Any other source returns
        // null.
        if (sourceType != SourceType.COLLECTION) {
            if (sourceType != SourceType.DOCUMENTS) {
                d4.Diagnostics.g(pipeline, "GetOverlaysForPipeline: Unrecognized pipeline source type for pipeline ")
                return null
            }
            // Ids become keys through ResourcePath.p. The overlay cache gets them in key order
            // through a TreeSet, while n() below takes a HashSet.
            val documentIds = Arrays.asList(*p3.PipelineUtil.r(pipeline))
            o3.Assert.m(
                "Pipeline source type is DOCUMENTS but is missing", documentIds != null)
            val keys = TreeSet<d5.DocumentKey>()
            for (id in documentIds) {
                keys.add(d5.DocumentKey(d5.ResourcePath.p(id)))
            }
            overlays = overlayCache.l(keys)
        } else {
            val collectionPath: String? = p3.PipelineUtil.q(pipeline)
            o3.Assert.m(
                "Pipeline source type is COLLECTION but is missing",
                collectionPath != null)
            overlays = overlayCache.k(d5.ResourcePath.p(collectionPath), largestBatchId)
        }
        val matchingDocuments: MutableMap<d5.DocumentKey, d5.MutableDocument>
        if (sourceType != SourceType.COLLECTION) {
            if (sourceType != SourceType.DOCUMENTS) {
                d4.Diagnostics.g(pipeline, "Invalid pipeline source to execute offline: ")
                return null
            }
            val documentIds = Arrays.asList(*p3.PipelineUtil.r(pipeline))
            val keys = HashSet<d5.DocumentKey>()
            for (id in documentIds) {
                keys.add(d5.DocumentKey(d5.ResourcePath.p(id)))
            }
            matchingDocuments = remoteDocuments.n(keys)
        } else {
            matchingDocuments = remoteDocuments.m(
                query, offset, overlays.keys, context)
        }

        return mergeOverlays(overlays, matchingDocuments, QueryMatcher(pipeline, 5))
    }

    /**
     * Converts the message into a Status with d3.Converters.W and passes it to the callback in
     * `third`; kind 7 and every other kind do the same.
     */
    override fun zza_2(message: String) {
        when (kind) {
            7 -> {
                val status: Status = d3.Converters.W(message)
                (third as ResultCallback).a(status)
            }
            else -> {
                val status: Status = d3.Converters.W(message)
                (third as ResultCallback).a(status)
            }
        }
    }
}
