// Replaces the Auth API request and response messages.
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONException
import org.json.JSONObject

class WithdrawMfaRequest(@JvmField val a: String?, @JvmField val b: String, @JvmField val c: String?, @JvmField val d: Int)

class FinalizeMfaRequest(@JvmField val a: k4.MultiFactorAssertion, @JvmField val b: String?, @JvmField val c: String)

class MfaEnrollmentResponse : AuthResponse {
    @JvmField var a: String? = null
    @JvmField var b: String? = null
}

class TokenResponse(@JvmField val a: String?, @JvmField val b: String?, @JvmField val c: Long, @JvmField val d: Long) : AuthResponse {
    companion object {
        @JvmStatic
        fun i(json: String): TokenResponse = try {
            val o = JSONObject(json)
            TokenResponse(o.optString("refresh_token", null), o.optString("access_token", null), o.optLong("expires_in"), o.optLong("issued_at"))
        } catch (e: JSONException) {
            throw TokenParseException("Failed to parse token state", e)
        }
    }
}

class TokenParseException(message: String, cause: Throwable?) : Exception(message, cause)
