package app.dispatch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/** Passes a task's result on to the completion source in target. */
class SuccessRelay(val kind: Int, val target: Any?) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) = (target as TaskCompletionSource<Any?>).setResult(result)
}

/** Passes a task's failure on to the completion source in target. */
class FailureRelay(val target: Any?, val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) = (target as TaskCompletionSource<*>).setException(e)
}

/** Kind 0: the outcome of a transaction's task reaches its runner's completion (second is the transaction). */
class TaggedCallback(val kind: Int, val first: Any?, val second: Any?) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val completion = (first as TransactionRunner).completion
        val failure = task.exception
        if (failure != null) completion.setException(failure) else completion.setResult(task.result)
    }
}
