// Stand-in for the store's billing library: nothing is ever bought here; only a test may mark a product bought.
package payments

import android.app.Activity
import android.util.Log
import billing.BillingService
import config.AppConfig

/** Stand-in billing: checkPurchases answers from a set that only tests fill; purchase() never completes. */
class BillingManager(
    private val activity: Activity,
    private val inAppProducts: List<String>,
    private val subscriptionProducts: List<String>,
    private val inDebugMode: Boolean,
    private val appConfig: AppConfig
) : BillingService {

    override fun checkPurchases(onResult: (Boolean) -> Unit) {
        val bought = (inAppProducts + subscriptionProducts).any { it in purchasedForTest }
        Log.i(TAG, "purchases checked (store=${appConfig.store}, debug=$inDebugMode): $bought")
        onResult(bought)
    }

    override fun purchase(activity: Activity, productId: String) {
        Log.i(TAG, "purchase of $productId in ${this.activity.packageName} is not available: stand-in billing")
    }

    companion object {
        private const val TAG = "BillingManager"
        private val purchasedForTest = mutableSetOf<String>()

        /** For tests only: makes checkPurchases see productId as bought. */
        @JvmStatic
        fun markPurchasedForTest(productId: String) {
            purchasedForTest.add(productId)
        }

        @JvmStatic
        fun clearPurchasesForTest() = purchasedForTest.clear()
    }
}
