/*
 * Launches the app and checks that it opens on the main tuner screen with the default target, then
 * draws that screen into a PNG file. Native graphics mode makes Canvas drawing render real pixels,
 * which the screenshot needs.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pl.weldevo.simplemandolinrtuner.R;

/** The start: the launcher opens TunerActivity on its main screen. Also writes the screenshot that the README names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunerStartTest {

    @Test
    public void launcherStartShowsMainScreen() throws Exception {
        TunerActivity activity = TestSupport.launch();

        // An empty fragment placeholder means no other screen sits on top of the main one.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragments_placeholder));
        assertEquals("G3", TestSupport.noteName(activity, R.id.centerTargetNoteView));
        assertEquals("196.00 Hertz", ((TextView) activity.findViewById(R.id.frequencyTextView)).getText().toString());

        View decor = activity.getWindow().getDecorView();
        // The decor view's size after setup decides the image size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screenshot system property can point the file elsewhere; by default it goes under
        // target.
        File file = new File(System.getProperty("screenshot", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
