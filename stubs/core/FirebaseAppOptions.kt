// Replaces FirebaseOptions.
package core

/**
 * An empty appId is accepted here, unlike FirebaseOptions, which rejects a blank application id.
 */
class FirebaseAppOptions(
    @JvmField val appId: String,
    @JvmField val apiKey: String,
    @JvmField val databaseUrl: String?,
    @JvmField val trackingId: String?,
    @JvmField val senderId: String?,
    @JvmField val storageBucket: String?,
    @JvmField val appGroupId: String?,
    @JvmField val projectId: String?,
)
