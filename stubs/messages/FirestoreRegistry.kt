// Replaces the Firestore plugin's instance cache.
package messages

import store.Firestore

object FirestoreRegistry {
    @JvmField
    val instances = HashMap<String, Firestore>()

    @JvmStatic
    fun getFirestore(a: AppRef) = synchronized(instances) { instances.getOrPut(a.appName + "|" + a.databaseId) { Firestore() } }
}
