// Replaces the Firebase Auth user, its provider infos, metadata and the reCAPTCHA call wrapper.
package l4

import com.google.android.gms.internal.firebase_auth_api.n1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class e(@JvmField val app: core.AppInstance, providers: List<*>) {
    @JvmField val providers: List<r0_2> = providers.map { it as r0_2 }
    @JvmField val uid: String = this.providers[0].uid
    @JvmField var a: n1_2? = null
    @JvmField var t: String? = null
    @JvmField var u: Boolean? = null
    @JvmField var v: f_2? = null
    @JvmField var z: List<k4.k0_2?>? = null
    @JvmField var factors: List<Any?> = emptyList()

    fun m(list: List<*>) { factors = ArrayList(list) }
}

data class r0_2(val uid: String, val providerId: String, val email: String?, val displayName: String?,
                val phoneNumber: String?, val photoUrl: String?, val emailVerified: Boolean) {
    companion object {
        @JvmStatic fun i(json: String): r0_2 {
            val o = JSONObject(json)
            return r0_2(o.getString("uid"), o.getString("providerId"), o.optString("email", null), o.optString("displayName", null),
                o.optString("phoneNumber", null), o.optString("photoUrl", null), o.optBoolean("emailVerified"))
        }
    }
}

data class f_2(val a: Long, val b: Long) {
    companion object {
        @JvmStatic fun a(o: JSONObject?) = o?.let { f_2(it.optLong("lastSignInTimestamp"), it.optLong("creationTimestamp")) }
    }
}

class b_2(@JvmField val a: (String?) -> Task<Any?>) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> =
        if (task.isSuccessful) a(task.result as String?) else Tasks.forException(task.exception!!)
}
