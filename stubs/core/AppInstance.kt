// Replaces FirebaseApp: a registry of initialized apps by name.
package core

import android.content.Context

class AppInstance(@JvmField val context: Context, @JvmField val name: String, @JvmField val options: FirebaseAppOptions) {
    companion object {
        @JvmField
        val apps = HashMap<String, AppInstance>()

        /**
         * A reused name returns the existing app here, whereas FirebaseApp throws instead.
         */
        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseAppOptions, name: String): AppInstance =
            synchronized(apps) { apps.getOrPut(name) { AppInstance(context.applicationContext ?: context, name, options) } }

        @JvmStatic
        fun getInstance(name: String): AppInstance =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
