/*
 * Constructs the concrete tracking, ads and billing managers used by AppDependencies. The
 * functions are internal, so only this module can call them.
 */
package app.ui

import advertising.AdsManager
import billing.BillingService
import config.AppConfig
import base.BaseActivity
import payments.BillingManager
import statistics.TrackingManager

object AppFactory {

  /**
   * The same single id string fills both lists, and the debug flag comes from the same config that
   * is also passed in whole.
   */
  internal fun createBillingManager(coreMainActivity: BaseActivity, appConfig: AppConfig): BillingService =
    BillingManager(
      coreMainActivity,
      listOf("pl.weldevo.simplemandolinrtuner.noads"),
      listOf("pl.weldevo.simplemandolinrtuner.noads"),
      inDebugMode = appConfig.inDebugMode,
      appConfig = appConfig
    )

  internal fun createAdsManager(coreMainActivity: BaseActivity, appConfig: AppConfig): AdsManager =
    AdsManager(coreMainActivity, appConfig)

  internal fun createTrackingManager(coreMainActivity: BaseActivity): TrackingManager =
    TrackingManager(coreMainActivity)
}
