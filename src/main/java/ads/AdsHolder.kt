/*
 * Exposes an activity's ad network as its consent manager, starts a store purchase by product id
 * and switches ads off.
 */
package ads

import android.app.Activity

/** What an activity's monetization offers: consent, the no-ads purchase and stopping ads. */
interface AdsHolder {
    val consentManager: AdsService

    fun purchase(activity: Activity, productId: String)

    /** Stops ads for this run and tells the activity onNoAdsActive(); records no purchase. */
    fun disableAds()
}
