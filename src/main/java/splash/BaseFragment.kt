/*
 * Lets subclasses run start-up code in a no-argument onCreate that is called after the Fragment's
 * own.
 */
package splash

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A Fragment whose creation hook takes no arguments. */
open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreate()
    }

    open fun onCreate() {}
}
