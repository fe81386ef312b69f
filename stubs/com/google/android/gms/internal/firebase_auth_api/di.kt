// Replaces the Firestore RemoteSerializer and, made by the channel, a gRPC ClientCall.
package com.google.android.gms.internal.firebase_auth_api

import app.dispatch.QueryTarget
import calls.CallState
import com.google.android.gms.common.api.internal.MethodDescriptor
import com.google.protobuf.Timestamp
import grpcsupport.InProcessChannel
import protos.QueryTargetMessage
import protos.StructuredQueryMessage

class di(@JvmField val databaseName: String = "", private val channel: InProcessChannel? = null, private val method: MethodDescriptor? = null) {
    @JvmField var b: Any? = CallState()

    fun W(key: d5.DocumentKey) = "$databaseName/documents/${key.a}"

    fun Y(target: QueryTarget): QueryTargetMessage {
        // A collection group asks for its collections under the whole path.
        val group = target.collectionGroup
        val segments = if (group == null) target.path.a else target.path.a + group
        val parent = (listOf("$databaseName/documents") + segments.dropLast(1)).joinToString("/")
        val query = StructuredQueryMessage(segments.last(), ArrayList(target.filters), ArrayList(target.orderBy), target.limit, group != null, target.startAt, target.endAt)
        return QueryTargetMessage(parent, query)
    }

    fun x() {
        (b as CallState).closed = true
    }

    /**
     * Runs the call synchronously and returns all responses, unlike a gRPC ClientCall, which hands
     * responses to a listener as they arrive.
     */
    fun sendRequest(request: Any?): List<Any?> {
        val m = method!!
        try {
            return channel!!.serve(m, m.requestMarshaller!!.encode(request)).map { m.responseMarshaller!!.decode(it) }
        } finally {
            x()
        }
    }

    companion object {
        @JvmStatic fun a0(time: core.TimePoint) = Timestamp(time.a, time.b)
    }
}
