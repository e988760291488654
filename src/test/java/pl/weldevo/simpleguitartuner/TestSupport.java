/*
 * Helpers shared by the activity tests: launch starts the tuner as the launcher would and waits
 * for its posted start-up work, and noteName reads the text a note view shows.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.NoteLabel;

/** Starts the app as the launcher does and reads what the tests check. */
final class TestSupport {

    static TunerActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent gives TunerActivity the same intent a home-screen start would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        TunerActivity activity = Robolectric.buildActivity(TunerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String noteName(TunerActivity activity, int noteViewId) {
        // Read from a private field by reflection, so a rename fails only at run time.
        NoteLabel label = ReflectionHelpers.getField(activity.findViewById(noteViewId), "noteLabel");
        return label.getText();
    }
}
