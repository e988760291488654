/*
 * Checks the ads area on launch: shown with its remove-ads image by default, kept after a tap on
 * that image without a finished purchase, collapsed once the no-ads product is marked bought, and
 * the loops ad opening its store page. Purchases are marked and cleared through BillingManager's
 * test hooks.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import payments.BillingManager;
import pl.weldevo.simplemandolinrtuner.R;

/** The ads area, the no-ads purchase and the loops ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void clearPurchases() {
        // Purchase state is cleared after each test so a purchase marked in one can't reach the
        // next.
        BillingManager.clearPurchasesForTest();
    }

    private static void assertAdsShown(TunerActivity activity) {
        ImageView noAds = activity.findViewById(R.id.noAdsImageView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adsLayout).getVisibility());
        assertEquals(View.VISIBLE, noAds.getVisibility());
        // The remove-ads image must hold a loaded bitmap, not just be visible.
        assertNotNull(((BitmapDrawable) noAds.getDrawable()).getBitmap());
    }

    @Test
    public void freshStartShowsAdsArea() {
        assertAdsShown(TestSupport.launch());
    }

    @Test
    public void noAdsTapWithoutCompletedPurchaseKeepsAds() {
        TunerActivity activity = TestSupport.launch();
        activity.findViewById(R.id.noAdsImageView).performClick();
        // Idling the main looper runs work the click posted before checking.
        ShadowLooper.idleMainLooper();
        assertAdsShown(activity);
    }

    @Test
    public void boughtNoAdsCollapsesAdsAndHidesRemoveAds() {
        BillingManager.markPurchasedForTest("pl.weldevo.simplemandolinrtuner.noads");
        TunerActivity activity = TestSupport.launch();
        View adsLayout = activity.findViewById(R.id.adsLayout);
        assertEquals(View.INVISIBLE, adsLayout.getVisibility());
        // Bought state leaves the layout invisible and one pixel high.
        assertEquals(1, adsLayout.getLayoutParams().height);

        activity.findViewById(R.id.menuButton).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());
    }

    @Test
    public void loopsAdOpensItsStorePage() {
        TunerActivity activity = TestSupport.launch();
        activity.findViewById(R.id.loopsAdImageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store-app form of the address is expected as the started intent.
        assertEquals("market://details?id=" + activity.getString(R.string.ads_image_package),
                intent.getDataString());
    }
}
