/*
 * Drives the menu on a freshly launched tuner: opening it shows MenuFragment with the remove-ads
 * entry and six preferences, and each item either opens a page through an ACTION_VIEW intent,
 * swaps the placeholder fragment, hides ads, or launches SettingsActivity and finishes the tuner.
 * Helpers click views or preferences and idle the main looper so posted fragment work has run
 * before assertions; viewed pops the next started activity, so calls must follow the order in
 * which intents were started.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.ui.AboutUsFragment;
import app.ui.MenuFragment;
import app.ui.MoreAppsFragment;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import pl.weldevo.simplemandolinrtuner.R;

/** The menu, its six items and the main screen's shortcut buttons. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private TunerActivity a;

    @Before
    public void launch() {
        a = TestSupport.launch();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private PreferencesFragment menu() {
        click(R.id.menuButton);
        // The preferences sit in a child fragment of whatever fragment fills the placeholder after
        // the menu button is pressed.
        return (PreferencesFragment) shown().getChildFragmentManager().findFragmentById(R.id.preferences_fragment);
    }

    private void item(String key) {
        menu().findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragments_placeholder);
    }

    private String viewed() {
        // Each call consumes one recorded intent; when none was started the lookup is null and the
        // test fails here.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void assertSettingsOpened() {
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the settings also finishes this activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuShowsRemoveAdsAndSixItems() {
        PreferencesFragment prefs = menu();
        assertTrue(shown() instanceof MenuFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove_ads).getVisibility());
        assertEquals(6, prefs.getListView().getAdapter().getItemCount());
    }

    @Test
    public void rateUsAndDonateOpenTheirPages() {
        item("rate_us");
        assertEquals("market://details?id=" + a.getPackageName(), viewed());
        // After rate_us the placeholder is empty, so item reopens the menu for donate.
        assertNull(shown());
        item("donate");
        assertEquals(a.getString(R.string.donation_page), viewed());
    }

    @Test
    public void aboutUsShowsTextsAndLinks() {
        item("about_us");
        assertTrue(shown() instanceof AboutUsFragment);
        assertTrue(text(R.id.about_us_top).contains(a.getString(R.string.app_name)));
        assertTrue(text(R.id.about_us_send_feedback).contains(a.getString(R.string.mobile_weldevo_email)));
        // Pairs of view id and the string resource its click should open.
        int[][] links = {{R.id.about_us_facebook, R.string.facebook_fun_page},
                {R.id.about_us_twitter, R.string.twitter_fun_page}, {R.id.about_us_youtube, R.string.youtube_fun_page}};
        for (int[] link : links) {
            click(link[0]);
            assertEquals(a.getString(link[1]), viewed());
        }
    }

    @Test
    public void moreAppsLinksNineApps() {
        item("more_apps");
        assertTrue(shown() instanceof MoreAppsFragment);
        Set<String> pages = new HashSet<>();
        for (int i = 1; i <= 9; i++) {
            // Icons are looked up by resource name, more_app_icon_1 to more_app_icon_9.
            click(a.getResources().getIdentifier("more_app_icon_" + i, "id", a.getPackageName()));
            String page = viewed();
            assertTrue(page, page.startsWith("market://details?id="));
            pages.add(page);
        }
        // Nine distinct pages prove no two icons share a target.
        assertEquals(9, pages.size());
    }

    @Test
    public void resetAdsHidesAds() {
        item("reset_ads_preferences");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.adsLayout).getVisibility());
    }

    @Test
    public void settingsItemOpensSettings() {
        item("settings");
        assertSettingsOpened();
    }

    @Test
    public void mainScreenButtonsDoAsTheirItems() {
        // The shortcut buttons must act as the menu items do: rate page, more-apps fragment, then
        // settings.
        click(R.id.rateUsButton);
        assertEquals("market://details?id=" + a.getPackageName(), viewed());
        click(R.id.moreAppsButton);
        assertTrue(shown() instanceof MoreAppsFragment);
        click(R.id.settingsButton);
        assertSettingsOpened();
    }
}
