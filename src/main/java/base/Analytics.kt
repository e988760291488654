/*
 * Lets any screen log events through one shared tracker; logging before the tracker is assigned
 * throws UninitializedPropertyAccessException.
 */
package base

import tracking.TrackingService

/** Holds the app's tracking service; core.Analytics sets it when the app starts. */
object Analytics {
    lateinit var tracker: TrackingService

    fun logSettingsOpened() = tracker.logEvent("settings_opened")
}
