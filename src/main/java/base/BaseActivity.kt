/*
 * Gives every screen a launch counter kept in private shared preferences and an ads holder built
 * in onCreate. The holder reports back through onAdsInitialized, onAdsActive and onNoAdsActive,
 * which by default only show or hide ads.
 */
package base

import ads.AdsHolder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** Base of the app's screens: counts launches and owns the ads holder that reports back through the ads callbacks. */
abstract class BaseActivity : FragmentActivity() {

    lateinit var monetization: AdsHolder
        private set

    /** App launches so far, counted in onCreate of a fresh ACTION_MAIN start. */
    val launchCount: Int
        get() = prefs().getInt(LAUNCH_COUNT, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the activity is being recreated, for example after rotation, and a
        // non-main intent means another entry point; neither counts as a launch.
        if (savedInstanceState == null && intent?.action == Intent.ACTION_MAIN) {
            prefs().edit().putInt(LAUNCH_COUNT, launchCount + 1).apply()
        }
        // Built on every onCreate, recreations included, after the count is updated, so the holder
        // already sees the new launchCount.
        monetization = createAdsHolder()
    }

    /** False once the state is saved or the activity is finishing: no fragment transaction then. */
    fun canShowFragments(): Boolean = !supportFragmentManager.isStateSaved && !isFinishing

    open fun isDebugMode(): Boolean = false

    open fun onAdsInitialized() {}

    open fun onAdsActive() = showAds()

    open fun onNoAdsActive() = hideAds()

    open fun showAds() {}

    open fun hideAds() {}

    abstract fun createAdsHolder(): AdsHolder

    private fun prefs() = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private companion object {
        const val PREFERENCES_NAME = "PREFERENCES_NAME"
        const val LAUNCH_COUNT = "LAUNCH_COUNT"
    }
}
