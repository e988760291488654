/*
 * Supplies the app-specific pieces that Analytics asks for. The tracking, ads and billing services
 * are built through AppFactory, and the ads and billing services receive the same lazily built
 * AppConfig.
 */
package app.ui

import ads.AdsService
import billing.BillingService
import config.AppConfig
import core.Analytics
import base.BaseActivity
import store.Store
import tracking.TrackingService

class AppDependencies(override val coreMainActivity: BaseActivity) : Analytics(coreMainActivity) {

    override fun createTrackingService(): TrackingService = AppFactory.createTrackingManager(coreMainActivity)

    override fun createAdsService(): AdsService = AppFactory.createAdsManager(coreMainActivity, appConfig)

    override fun createBillingService(): BillingService = AppFactory.createBillingManager(coreMainActivity, appConfig)

    /**
     * Built on first access, so the activity's package name is read only then. isTouchNotToStopAds
     * is true for every package except one fixed name.
     */
    override val appConfig by lazy {
        AppConfig(
            "ADMOB_AD_UNIT_ID_1",
            "ADMOB_AD_UNIT_ID_2",
            "ca-app-pub-3940256099942544/5224354917",
            "YANDEX_AD_UNIT_ID_1",
            "YANDEX_AD_UNIT_ID_2",
            isConsentRequired = false,
            isNoAdsOnStart = false,
            isTouchNotToStopAds = coreMainActivity.packageName != "pl.weldevo.simpleviolintuner",
            store = Store.GOOGLE_PLAY
        )
    }
}
