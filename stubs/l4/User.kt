// Replaces the Firebase Auth user, its provider infos, metadata and the reCAPTCHA call wrapper.
package l4

import com.google.android.gms.internal.firebase_auth_api.TokenResponse
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class AuthUser(@JvmField val app: core.AppInstance, providers: List<*>) {
    @JvmField val providers: List<UserInfo> = providers.map { it as UserInfo }
    @JvmField val uid: String = this.providers[0].uid
    @JvmField var a: TokenResponse? = null
    @JvmField var t: String? = null
    @JvmField var u: Boolean? = null
    @JvmField var v: UserMetadata? = null
    @JvmField var z: List<k4.PasskeyInfo?>? = null
    @JvmField var factors: List<Any?> = emptyList()

    fun m(list: List<*>) { factors = ArrayList(list) }
}

data class UserInfo(val uid: String, val providerId: String, val email: String?, val displayName: String?,
                val phoneNumber: String?, val photoUrl: String?, val emailVerified: Boolean) {
    companion object {
        @JvmStatic fun i(json: String): UserInfo {
            val o = JSONObject(json)
            return UserInfo(o.getString("uid"), o.getString("providerId"), o.optString("email", null), o.optString("displayName", null),
                o.optString("phoneNumber", null), o.optString("photoUrl", null), o.optBoolean("emailVerified"))
        }
    }
}

data class UserMetadata(val a: Long, val b: Long) {
    companion object {
        @JvmStatic fun a(o: JSONObject?) = o?.let { UserMetadata(it.optLong("lastSignInTimestamp"), it.optLong("creationTimestamp")) }
    }
}

class RecaptchaContinuation(@JvmField val a: (String?) -> Task<Any?>) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> =
        if (task.isSuccessful) a(task.result as String?) else Tasks.forException(task.exception!!)
}
