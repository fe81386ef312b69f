// Replaces FirebaseMessaging: l() starts a sync unless one is running.
package com.google.firebase.messaging

class FirebaseMessaging {
    var syncing = false
    var syncs = 0

    @Synchronized
    fun l() {
        if (!syncing) {
            syncing = true
            syncs++
        }
    }
}
