// Stand-in for the Auth backend: computes MFA enrollment answers from the request.
package com.google.android.gms.internal.firebase_auth_api

object AuthBackend {
    /**
     * Answers in process and ignores the headers, unlike the Auth backend, which sends the request
     * over HTTP to the URL.
     */
    fun w(url: String, request: Any, callback: AuthCallback, response: AuthResponse, headers: c2.Headers) {
        val path = url.substringBefore('?')
        val (token, id, mark, tenant) = when {
            path.endsWith("/mfaEnrollment:withdraw") && request is WithdrawMfaRequest -> listOf(request.a, request.b, "-", request.c)
            path.endsWith("/mfaEnrollment:finalize") && request is FinalizeMfaRequest -> listOf(request.b, request.a.a, "+", request.c)
            else -> return callback.zza_2("INVALID_ENDPOINT")
        }
        if (token.isNullOrEmpty()) return callback.zza_2("INVALID_ID_TOKEN")
        if (id.isNullOrEmpty()) return callback.zza_2("MISSING_MFA_ENROLLMENT_ID")
        val r = response as MfaEnrollmentResponse
        r.a = "$token|${mark}mfa:$id@$tenant"
        r.b = "r-" + r.a.hashCode()
        callback.e(r)
    }
}
