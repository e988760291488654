package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import logging.Logger
import pl.weldevo.simpleguitartuner.TunerActivity
import pl.weldevo.simpleguitartuner.TunerApplication
import pl.weldevo.simplemandolinrtuner.R
import splash.BaseFragment

class SplashFragment : BaseFragment() {

    /**
     * Hands this fragment to the host. The cast throws if the host activity is not a
     * TunerActivity.
     */
    private fun attachToActivity() {
        Logger.log("()")
        (requireActivity() as TunerActivity).showFragment(this)
    }

    /**
     * Logs the package name first, then attaches itself to the activity during creation.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log(requireActivity().packageName)

        val weeklyProductId = requireActivity().application as TunerApplication
        attachToActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.splash_fragment, container, false)

}
