package pl.weldevo.simpleguitartuner;

import android.app.Application;

/** The app's Application, named in the manifest. */
public class TunerApplication extends Application {
}
