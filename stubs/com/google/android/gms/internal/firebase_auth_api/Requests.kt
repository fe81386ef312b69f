// Replaces the Auth API request and response messages.
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONException
import org.json.JSONObject

class a1_2(@JvmField val a: String?, @JvmField val b: String, @JvmField val c: String?, @JvmField val d: Int)

class b1_2(@JvmField val a: k4.e, @JvmField val b: String?, @JvmField val c: String)

class m2_2 : d0_2 {
    @JvmField var a: String? = null
    @JvmField var b: String? = null
}

class n1_2(@JvmField val a: String?, @JvmField val b: String?, @JvmField val c: Long, @JvmField val d: Long) : d0_2 {
    companion object {
        @JvmStatic
        fun i(json: String): n1_2 = try {
            val o = JSONObject(json)
            n1_2(o.optString("refresh_token", null), o.optString("access_token", null), o.optLong("expires_in"), o.optLong("issued_at"))
        } catch (e: JSONException) {
            throw hi("Failed to parse token state", e)
        }
    }
}

class hi(message: String, cause: Throwable?) : Exception(message, cause)
