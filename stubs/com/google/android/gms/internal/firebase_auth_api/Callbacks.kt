// Replaces the Auth API callback types: backend callback, response marker, result callback and its adapter.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource

interface l0_2 {
    fun e(response: d0_2)
    fun zza_2(message: String)
}

interface d0_2

open class v_2 {
    @JvmField val c = TaskCompletionSource<Any?>()
    fun a(status: Status) { c.trySetException(ApiException(status)) }
    fun b(result: Any?) { c.trySetResult(result) }
}

class ua(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : l0_2 {
    override fun e(response: d0_2) = (c as v_2).b(response)
    override fun zza_2(message: String) {
        if (a == 14) (b as l0_2).zza_2(message) else (c as v_2).a(d3.Converters.W(message))
    }
}
