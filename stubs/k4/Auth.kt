// Replaces Firebase Auth exception, MFA assertion, credential and factor-info types.
package k4

import org.json.JSONObject

class AuthException(@JvmField val a: String, message: String?) : Exception(message)

class MultiFactorAssertion(@JvmField val a: String, @JvmField val b: Any?)

class AuthCredential(@JvmField val a: String?, @JvmField val b: String?)

open class MultiFactorInfo(@JvmField val uid: String, @JvmField val displayName: String?, @JvmField val enrolledAt: Long) {
    companion object {
        fun l(o: JSONObject) = MultiFactorInfo(o.optString("uid"), o.optString("displayName", null), o.optLong("enrollmentTimestamp"))
    }
}

class PhoneMultiFactorInfo(uid: String, displayName: String?, enrolledAt: Long, @JvmField val phoneNumber: String?) : MultiFactorInfo(uid, displayName, enrolledAt) {
    companion object {
        fun l(o: JSONObject) =
            PhoneMultiFactorInfo(o.optString("uid"), o.optString("displayName", null), o.optLong("enrollmentTimestamp"), o.optString("phoneNumber", null))
    }
}

class PasskeyInfo(@JvmField val name: String?, @JvmField val credentialId: String?) {
    companion object {
        fun j(o: JSONObject) = PasskeyInfo(o.optString("name", null), o.optString("credentialId", null))
    }
}
