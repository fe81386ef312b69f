// Replaces Firebase Auth exception, MFA assertion, credential and factor-info types.
package k4

import org.json.JSONObject

class j_2(@JvmField val a: String, message: String?) : Exception(message)

class e(@JvmField val a: String, @JvmField val b: Any?)

class l0_2(@JvmField val a: String?, @JvmField val b: String?)

open class c0(@JvmField val uid: String, @JvmField val displayName: String?, @JvmField val enrolledAt: Long) {
    companion object {
        fun l(o: JSONObject) = c0(o.optString("uid"), o.optString("displayName", null), o.optLong("enrollmentTimestamp"))
    }
}

class z_2(uid: String, displayName: String?, enrolledAt: Long, @JvmField val phoneNumber: String?) : c0(uid, displayName, enrolledAt) {
    companion object {
        fun l(o: JSONObject) =
            z_2(o.optString("uid"), o.optString("displayName", null), o.optLong("enrollmentTimestamp"), o.optString("phoneNumber", null))
    }
}

class k0_2(@JvmField val name: String?, @JvmField val credentialId: String?) {
    companion object {
        fun j(o: JSONObject) = k0_2(o.optString("name", null), o.optString("credentialId", null))
    }
}
