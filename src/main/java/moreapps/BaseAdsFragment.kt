/*
 * Fills a panel of other apps: subclasses give the layout and image views, and icons and package
 * names come from two parallel resource arrays matched by index. A click on a view opens the store
 * page of its package.
 */
package moreapps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import pl.weldevo.simplemandolinrtuner.R
import utils.AppUtils

/** Shows the maker's other apps (R.array.more_apps_icons / more_apps_packages) in adViews. */
abstract class BaseAdsFragment : Fragment() {

    abstract val layoutId: Int
    abstract val footerText: String
    abstract val adViews: Array<ImageView>

    /**
     * Once the view exists, binds an icon and a store link to each ad view and returns the view;
     * before that it only inflates layoutId.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = view ?: return inflater.inflate(layoutId, container, false)
        // A TypedArray has to be recycled after use, hence the finally below, which runs even if
        // binding throws.
        val icons = resources.obtainTypedArray(R.array.more_apps_icons)
        val packages = resources.getStringArray(R.array.more_apps_packages)
        try {
            adViews.forEachIndexed { i, adView ->
                if (i < packages.size && i < icons.length()) {
                    adView.setImageDrawable(icons.getDrawable(i))
                    // Read here so each listener keeps its own package name.
                    val packageName = packages[i]
                    adView.setOnClickListener { AppUtils.openStorePage(it.context, packageName) }
                }
            }
        } finally {
            icons.recycle()
        }
        return root
    }
}
