/*
 * Shows an about screen. Once the view exists, it fills two text views from string resources and
 * wires three links, each opening a URL from resources in whatever app handles ACTION_VIEW.
 * onViewCreated is the only entry point; it must run after inflation because the synthetic view
 * properties look views up in the fragment's view.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_about_us.*
import pl.weldevo.simplemandolinrtuner.R

class AboutUsFragment : Fragment(R.layout.fragment_about_us) {
    /**
     * startActivity throws ActivityNotFoundException if no installed app handles the URL, and
     * nothing here catches it.
     */
    private fun openUrl(urlString: String) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
        }

    private fun setupTexts() {
        //Show app name and send feedback address
            val aboutUsTop = "${getString(R.string.app_name)} ${getString(R.string.about_us_middle_part)} ${getString(R.string.weldevo_kluzowicz)}"
        val aboutUsSendFeedback = "${getString(R.string.send_feedback_to)} ${getString(R.string.mobile_weldevo_email)}"

        about_us_top.text = aboutUsTop
            about_us_send_feedback.text = aboutUsSendFeedback
        }

    private fun setupClickListeners() {

        //Clicks

        about_us_facebook.setOnClickListener { view -> openFacebook(view); }

            about_us_twitter.setOnClickListener { view -> openTwitter(view); }

            about_us_youtube.setOnClickListener { view -> openYoutube(view); }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            setupClickListeners()
            setupTexts()
        }

    /**
     * Each opener differs from the others only in the string resource it passes to openUrl.
     */
    private fun openFacebook(view: View) {
            openUrl(getString(R.string.facebook_fun_page))
        }

    private fun openTwitter(view: View) {
            openUrl(getString(R.string.twitter_fun_page))
        }

    private fun openYoutube(view: View) {
            openUrl(getString(R.string.youtube_fun_page))
        }

    }
