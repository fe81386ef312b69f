// Replaces the gRPC MethodDescriptor.Builder.
package grpcsupport

import com.google.android.gms.common.api.internal.MethodDescriptor
import protomarshal.ProtoCodec
import rpc.CallKind

class MethodSpecBuilder {
    @JvmField var type: CallKind? = null
    @JvmField var fullMethodName: String? = null
    @JvmField var sampled = false
    @JvmField var requestMarshaller: ProtoCodec? = null
    @JvmField var responseMarshaller: ProtoCodec? = null

    /**
     * Unlike gRPC's build, null parts are not rejected.
     */
    fun build() = MethodDescriptor(type, fullMethodName, sampled, requestMarshaller, responseMarshaller)
}
