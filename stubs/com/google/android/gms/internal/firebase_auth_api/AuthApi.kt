// Replaces the Auth API handle, its backend client and endpoint.
package com.google.android.gms.internal.firebase_auth_api

class n3_2(@JvmField val b: Any?) {
    fun z(request: FinalizeMfaRequest, callback: ResultCallback) {
        val client = b as AuthClient
        AuthBackend.w(client.b.b("/accounts/mfaEnrollment:finalize", client.f), request, ua(15, null, callback), MfaEnrollmentResponse(), client.b.b)
    }
}

class AuthClient(@JvmField val b: AuthEndpoint, @JvmField val f: String?)

class AuthEndpoint(@JvmField val a: String, @JvmField val b: c2.Headers) {
    fun b(path: String, key: String?): String = "$a$path?key=$key"
}
