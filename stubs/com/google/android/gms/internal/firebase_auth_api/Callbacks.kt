// Replaces the Auth API callback types: backend callback, response marker, result callback and its adapter.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource

interface AuthCallback {
    fun e(response: AuthResponse)
    fun zza_2(message: String)
}

interface AuthResponse

open class ResultCallback {
    @JvmField val c = TaskCompletionSource<Any?>()
    fun a(status: Status) { c.trySetException(ApiException(status)) }
    fun b(result: Any?) { c.trySetResult(result) }
}

class ua(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : AuthCallback {
    override fun e(response: AuthResponse) = (c as ResultCallback).b(response)
    override fun zza_2(message: String) {
        if (a == 14) (b as AuthCallback).zza_2(message) else (c as ResultCallback).a(d3.Converters.W(message))
    }
}
