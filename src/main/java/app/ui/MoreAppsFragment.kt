/*
 * Supplies BaseAdsFragment with this screen's layout, an empty footer and nine image views for app
 * icons. onCreateView inflates the layout without attaching it to the container, and onViewCreated
 * then calls the base onCreateView with no container.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlinx.android.synthetic.main.more_apps_fragment.*
import moreapps.BaseAdsFragment
import pl.weldevo.simplemandolinrtuner.R

class MoreAppsFragment : BaseAdsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view returned by the base onCreateView here is discarded.
        super.onCreateView(layoutInflater, null, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override val layoutId get() = R.layout.more_apps_fragment

    override val footerText get() = ""

    /**
     * This is a getter, so each access builds a new array from the synthetic properties. It can
     * only be read after onCreateView has produced the view.
     */
    override val adViews: Array<ImageView>
        get() = arrayOf(
        more_app_icon_1,
        more_app_icon_2,
        more_app_icon_3,
        more_app_icon_4,
        more_app_icon_5,
        more_app_icon_6,
        more_app_icon_7,
        more_app_icon_8,
        more_app_icon_9)
}
