// Replaces the FlutterFirebaseCorePlugin: the context it initializes apps with and the auth domains it keeps.
package firebasecore

import android.content.Context

class CoreHandler(@JvmField val context: Context) {
    companion object {
        @JvmField
        val authDomainByApp = HashMap<String, String>()
    }
}
