// Stand-in for the analytics service: each event is written to the log only.
package statistics

import android.app.Activity
import android.util.Log
import tracking.TrackingService

/** Stand-in analytics: logs each event with the app's package name. */
class TrackingManager(activity: Activity) : TrackingService {
    /** Only the name is kept: base.Analytics holds this tracker past the activity's life. */
    private val app: String = activity.packageName

    override fun logEvent(name: String) {
        Log.i(TAG, "$app: $name")
    }

    override fun sendExit() = logEvent("exit")

    private companion object {
        const val TAG = "TrackingManager"
    }
}
