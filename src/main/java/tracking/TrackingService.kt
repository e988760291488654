/*
 * Lets the app log named events and an exit through one analytics service.
 */
package tracking

/** An analytics service. */
interface TrackingService {
    fun logEvent(name: String)

    fun sendExit()
}
