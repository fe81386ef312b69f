// Replaces the core plugin's task that reads an initialized app's details.
package plugin

import com.google.android.gms.tasks.TaskCompletionSource
import core.AppInstance
import firebasecore.AppInfo
import firebasecore.AppOptions
import firebasecore.CoreHandler

class AppDetailsTask(handler: CoreHandler, private val app: AppInstance, private val source: TaskCompletionSource<AppInfo>) : Runnable {
    override fun run() {
        try {
            val o = app.options
            source.setResult(AppInfo(app.name, AppOptions(o.apiKey, o.appId, o.databaseUrl, o.senderId, o.projectId,
                o.storageBucket, o.trackingId, o.appGroupId, CoreHandler.authDomainByApp[app.name])))
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
