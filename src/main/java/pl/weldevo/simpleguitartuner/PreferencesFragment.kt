/*
 * Builds the tuner's menu screen from an XML preference resource and wires each row, found by its
 * key, to a click handler that hands the work to the hosting TunerActivity. onCreatePreferences
 * inflates the hierarchy before attaching listeners, because findPreference can only find rows
 * once they exist; a key that is not in the XML is skipped by the safe call. The reset-ads row
 * appears only while the activity reports ads as visible. onViewCreated then removes the list
 * dividers.
 */
package pl.weldevo.simpleguitartuner

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import pl.weldevo.simplemandolinrtuner.R
import utils.AppUtils

class PreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        setupPreferences()
    }
    private fun setupPreferences() {
        setupRateUsPreference()
        setupAboutUsPreference()
        setupMoreAppsPreference()
        setupResetAdsPreference()
        setupSettingsPreference()
        setupDonatePreference()
    }
    private fun setupRateUsPreference() {
        findPreference<Preference>("rate_us")?.setOnPreferenceClickListener { preference ->
            this.handleRateUsClick(preference)
        }
    }
    private fun setupAboutUsPreference() {
        findPreference<Preference>("about_us")?.setOnPreferenceClickListener { preference ->
            this.handleAboutUsClick(preference)
        }
    }
    private fun setupMoreAppsPreference() {
        findPreference<Preference>("more_apps")?.setOnPreferenceClickListener { preference ->
            this.handleMoreAppsClick(preference)
        }
    }
    private fun setupResetAdsPreference() {
        // If the key is absent, this returns early and the row keeps whatever visibility the XML
        // declared.
        val preference = findPreference<Preference>("reset_ads_preferences") ?: return

        // Visibility is decided once, when the preferences are created, so a later change to
        // adsVisible does not show or hide the row while this screen stays open.
        if (tunerActivity.adsVisible) {
            preference.isVisible = true
            preference.setOnPreferenceClickListener { clicked ->
                this.handleResetAdsClick(clicked)
            }
        } else {
            preference.isVisible = false
        }
    }

    private fun setupSettingsPreference() {
        findPreference<Preference>("settings")?.setOnPreferenceClickListener { preference ->
            this.handleSettingsClick(preference)
        }
    }
    private fun setupDonatePreference() {
        findPreference<Preference>("donate")?.setOnPreferenceClickListener { preference ->
            this.handleDonateClick(preference)
        }
    }

    private fun handleRateUsClick(preference: Preference): Boolean {
        // Pops the top back-stack entry first, then opens the store page for the app's own package
        // name.
        tunerActivity.supportFragmentManager.popBackStack()
        AppUtils.openStorePage(tunerActivity, tunerActivity.packageName)
        // Returning false marks the click as not handled, so any default action declared for this
        // preference can still run.
        return false
    }
    private fun handleAboutUsClick(preference: Preference): Boolean {
        tunerActivity.showAboutUsFragment()
        return false
    }
    private fun handleMoreAppsClick(preference: Preference): Boolean {
        tunerActivity.showMoreAppsFragment()
        return false
    }
    private fun handleResetAdsClick(preference: Preference): Boolean {
        tunerActivity.hideAds()
        return false
    }

    private fun handleSettingsClick(preference: Preference): Boolean {
        // Uses the same order as rate-us: pop the back stack first, then ask the activity to open
        // settings.
        tunerActivity.supportFragmentManager.popBackStack()
        tunerActivity.openSettings()
        return false
    }
    private fun handleDonateClick(preference: Preference): Boolean {
        tunerActivity.openDonation()
        return false
    }


    /**
     * Resolved on every access: requireActivity throws when the fragment is detached, and the cast
     * fails if the host is not a TunerActivity.
     */
    private val tunerActivity: TunerActivity
        get() = requireActivity() as TunerActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideDivider()
    }

    private fun hideDivider() {
        // A transparent drawable together with a zero height hides both the divider line and the
        // space it would take.
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)
    }
}
