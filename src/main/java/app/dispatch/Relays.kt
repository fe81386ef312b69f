package app.dispatch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/** Passes a task's result on to the completion source in target. */
class SuccessRelay(kind: Int, private val target: Any?) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) = (target as TaskCompletionSource<Any?>).setResult(result)
}

/** Passes a task's failure on to the completion source in target. */
class FailureRelay(private val target: Any?, kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) = (target as TaskCompletionSource<*>).setException(e)
}

/** Kind 0: the outcome of a transaction's task reaches its runner's completion. */
class TaggedCallback(kind: Int, private val first: Any?, transaction: Any?) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val completion = (first as TransactionRunner).completion
        val failure = task.exception
        if (failure != null) completion.setException(failure) else completion.setResult(task.result)
    }
}
