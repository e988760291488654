/*
 * Lets objects built before the presenter reach it later: one side stores it once made, the others
 * read it, getting null until then.
 */
package tuner;

import android.app.Activity;

/** Holds the presenter, so that objects made before it can reach it. */
public class PresenterContainer {
    private TunerPresenter presenter;

    public PresenterContainer(Activity activity) {
    }

    public void setPresenter(TunerPresenter presenter) {
        this.presenter = presenter;
    }

    public TunerPresenter getPresenter() {
        return presenter;
    }
}
