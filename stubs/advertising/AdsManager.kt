// Stand-in for the ad network SDK: consent answers at once from the config, no real ad is shown.
package advertising

import ads.AdsService
import android.app.Activity
import android.util.Log
import config.AppConfig

/** Stand-in ad network: every call answers at once on the calling thread and is logged. */
class AdsManager(private val activity: Activity, private val appConfig: AppConfig) : AdsService {
    private var stopped = false

    override fun showConsent(force: Boolean, onResult: (Boolean) -> Unit) {
        val agreed = !appConfig.isConsentRequired
        Log.i(TAG, "consent (force=$force) for ${activity.packageName}: $agreed")
        onResult(agreed)
    }

    override fun initialize(onInitialized: () -> Unit) {
        Log.i(TAG, "initialize (stopped=$stopped), no ads are shown")
        onInitialized()
    }

    override fun stopAds() {
        stopped = true
        Log.i(TAG, "ads stopped")
    }

    private companion object {
        const val TAG = "AdsManager"
    }
}
