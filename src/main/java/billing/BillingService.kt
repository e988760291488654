/*
 * Lets the ads holder ask the store whether a product is owned and start a purchase.
 */
package billing

import android.app.Activity

/** The store's billing. */
interface BillingService {
    /** Answers true when a product of this service's lists is bought. */
    fun checkPurchases(onResult: (Boolean) -> Unit)

    fun purchase(activity: Activity, productId: String)
}
