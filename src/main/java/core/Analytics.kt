/*
 * Builds the ad, billing and tracking services from subclass factories and routes their results to
 * the activity. disableAds and a found purchase both end in onNoAdsActive; otherwise the start-up
 * check starts the ad network.
 */
package core

import ads.AdsHolder
import ads.AdsService
import android.app.Activity
import android.os.Handler
import android.os.Looper
import base.BaseActivity
import billing.BillingService
import config.AppConfig
import tracking.TrackingService
import base.Analytics as Tracking

/**
 * The activity's ads holder: on the main looper after onCreate it hands the tracker to
 * base.Analytics, checks purchases and then starts ads or reports no ads. The abstract members
 * are read only after construction, since the subclass sets them in its own constructor.
 */
abstract class Analytics(coreMainActivity: BaseActivity) : AdsHolder {
    abstract val coreMainActivity: BaseActivity
    abstract val appConfig: AppConfig

    abstract fun createTrackingService(): TrackingService
    abstract fun createBillingService(): BillingService
    abstract fun createAdsService(): AdsService

    private val activity: BaseActivity = coreMainActivity
    /**
     * Lazy, so createAdsService runs on first use, after construction, and each service is made
     * only once.
     */
    private val ads: AdsService by lazy { createAdsService() }
    private val billing: BillingService by lazy { createBillingService() }

    init {
        // The post runs after the current main-thread message, so a holder built in onCreate
        // starts only after onCreate has returned.
        Handler(Looper.getMainLooper()).post { start() }
    }

    override val consentManager: AdsService
        get() = ads

    override fun purchase(activity: Activity, productId: String) = billing.purchase(activity, productId)

    override fun disableAds() {
        ads.stopAds()
        // The ad service is stopped even if the activity is gone; only the callback needs a live
        // activity.
        if (alive()) activity.onNoAdsActive()
    }

    private fun alive() = !activity.isFinishing && !activity.isDestroyed

    private fun start() {
        if (!alive()) return
        appConfig.inDebugMode = activity.isDebugMode()
        Tracking.tracker = createTrackingService()
        billing.checkPurchases { bought ->
            if (!alive()) return@checkPurchases
            if (bought || appConfig.isNoAdsOnStart) {
                activity.onNoAdsActive()
            } else {
                ads.initialize { if (alive()) activity.onAdsInitialized() }
                // Called right after initialize, without waiting for it; onAdsInitialized comes
                // later, and only if the activity is still alive.
                activity.onAdsActive()
            }
        }
    }
}
