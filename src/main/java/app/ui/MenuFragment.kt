/*
 * Shows a menu whose remove-ads entry is visible and clickable only while the host TunerActivity
 * reports ads as visible. A click asks that activity to start the no-ads purchase.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_menu.*
import pl.weldevo.simpleguitartuner.TunerActivity
import pl.weldevo.simplemandolinrtuner.R

class MenuFragment : Fragment(R.layout.fragment_menu) {

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The cast throws if the host is not a TunerActivity.
    remove_ads.updateStatus((requireActivity() as TunerActivity).adsVisible)
  }

  /**
   * INVISIBLE keeps the entry's space in the layout. Hiding leaves any listener in place, but an
   * invisible view receives no clicks.
   */
  private fun TextView.updateStatus(visible: Boolean) {
    if (visible) {
      visibility = View.VISIBLE
      setOnClickListener(::onRemoveAdsClick)
    } else visibility = View.INVISIBLE
  }

  /**
   * If the fragment has no activity, the cast yields null and the purchase call is skipped.
   */
  private fun onRemoveAdsClick(view: View) {
    (activity as TunerActivity?)?.purchaseNoAds()
  }
}
