// Replaces the Pigeon Firebase options and initialize-app response messages.
package firebasecore

/**
 * Required Pigeon fields reject null, but here every field accepts null.
 */
class AppOptions(
    @JvmField var apiKey: String? = null,
    @JvmField var appId: String? = null,
    @JvmField var databaseUrl: String? = null,
    @JvmField var senderId: String? = null,
    @JvmField var projectId: String? = null,
    @JvmField var storageBucket: String? = null,
    @JvmField var trackingId: String? = null,
    @JvmField var appGroupId: String? = null,
    @JvmField var authDomain: String? = null,
)

class AppInfo(@JvmField var name: String? = null, @JvmField var options: AppOptions? = null)
