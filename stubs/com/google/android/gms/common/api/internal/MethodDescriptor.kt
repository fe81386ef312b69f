// Replaces the gRPC MethodDescriptor.
package com.google.android.gms.common.api.internal

import grpcsupport.MethodSpecBuilder
import protomarshal.ProtoCodec
import rpc.CallKind

/**
 * Nulls are accepted here, unlike gRPC's MethodDescriptor, which throws on a null type, method
 * name or marshaller.
 */
class MethodDescriptor(
    @JvmField val type: CallKind?,
    @JvmField val fullMethodName: String?,
    @JvmField val sampled: Boolean,
    @JvmField val requestMarshaller: ProtoCodec?,
    @JvmField val responseMarshaller: ProtoCodec?,
) {
    companion object {
        @JvmStatic fun c() = MethodSpecBuilder()
        @JvmStatic fun b(service: String, method: String) = "$service/$method"
    }
}
