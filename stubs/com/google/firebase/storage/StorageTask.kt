// Stand-in for a Storage task: the caller's Callable is the transfer (state 1 running, 2 ok, 3 failed).
package com.google.firebase.storage

import java.util.concurrent.Callable

class StorageTask(val work: Callable<Any?>) {
    var state = 0
    var result: Any? = null

    fun k() {
        state = 1
        result = work.call()
        state = 2
    }

    fun a() { if (state != 2) state = 3 }
}
