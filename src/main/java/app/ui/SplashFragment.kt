package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import logging.Logger
import pl.weldevo.simpleguitartuner.TunerActivity
import pl.weldevo.simplemandolinrtuner.R
import splash.BaseFragment

class SplashFragment : BaseFragment() {

    /**
     * Asks the host to remove this fragment. The cast throws if the host activity is not a
     * TunerActivity.
     */
    private fun removeFromActivity() {
        Logger.log("()")
        (requireActivity() as TunerActivity).removeSplashFragment(this)
    }

    /**
     * Logs the package name first, then has the activity remove it during creation.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log(requireActivity().packageName)

        removeFromActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.splash_fragment, container, false)

}
