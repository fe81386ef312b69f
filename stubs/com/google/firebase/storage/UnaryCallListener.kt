// Replaces the Firestore channel's unary-call listener: sends the request on the opened call, first response wins.
package com.google.firebase.storage

import com.google.android.gms.internal.firebase_auth_api.di
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class UnaryCallListener(channelProvider: Any?, private val source: TaskCompletionSource<Any?>, private val request: Any?) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val failure = task.exception
        if (failure != null) return source.setException(failure)
        try {
            source.setResult((task.result as di).sendRequest(request).first())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
