// Replaces the Firestore GrpcCallProvider's pending close of an idle call.
package platform

import com.google.android.gms.internal.firebase_auth_api.di

class DeferredCloser(var client: di?) {
    var pending: Any? = null
}
