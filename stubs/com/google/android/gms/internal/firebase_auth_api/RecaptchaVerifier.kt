// Stand-in for the reCAPTCHA Enterprise verifier: tokens are built from app, tenant, action and config version.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth

class RecaptchaVerifier(@JvmField val a: core.AppInstance, @JvmField val b: FirebaseAuth) {
    private val versions = HashMap<String, Int>()

    @Synchronized
    fun n(tenant: String?, forceRefresh: Boolean, action: RecaptchaAction): Task<Any?> {
        val t = tenant ?: ""
        val v = (versions[t] ?: 0) + (if (forceRefresh) 1 else 0)
        versions[t] = v
        return Tasks.forResult("${a.name}|$t|$action|v$v")
    }
}
