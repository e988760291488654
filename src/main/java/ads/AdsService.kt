/*
 * Abstracts an ad network, so the holder can ask for consent and then start or stop ads.
 */
package ads

/** An ad network: consent dialog, start and stop. */
interface AdsService {
    fun showConsent(force: Boolean, onResult: (Boolean) -> Unit)

    fun initialize(onInitialized: () -> Unit)

    fun stopAds()
}
