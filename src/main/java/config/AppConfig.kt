/*
 * Collects per-build ad settings: unit ids, whether consent is required, whether ads are off from
 * the start, and the store.
 */
package config

import store.Store

/** Ad unit ids and ads behaviour of the app; inDebugMode is set from the activity at start. */
class AppConfig(
    val admobUnitId1: String,
    val admobUnitId2: String,
    val admobUnitId3: String,
    val yandexUnitId1: String,
    val yandexUnitId2: String,
    val isConsentRequired: Boolean,
    val isNoAdsOnStart: Boolean,
    val isTouchNotToStopAds: Boolean,
    val store: Store
) {
    /**
     * The only mutable value; core.Analytics writes it from isDebugMode before any service is
     * created.
     */
    var inDebugMode = false
}
