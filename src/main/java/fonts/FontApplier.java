/*
 * Changes the typeface of an activity's text views once its layout is set; the walk starts at the
 * layout roots under the content view.
 */
package fonts;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sets a font from the assets on the text views of an activity's content view. */
public class FontApplier {

    public FontApplier(Activity activity) {
    }

    /**
     * Applies the asset's typeface to every TextView (buttons included) in the content view;
     * with recursive false only the layout root's direct children are changed.
     */
    public void applyFont(Activity activity, String assetName, boolean recursive) {
        // Loaded once per call and shared by every view it changes.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), assetName);
        View content = activity.findViewById(android.R.id.content);
        // Only views under the content view are visited; nothing changes if it is not a ViewGroup.
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface, recursive, true);
            }
        }
    }

    private void apply(View view, Typeface typeface, boolean recursive, boolean root) {
        // Any TextView subclass, such as Button or EditText, is changed, and its own children, if
        // any, are not visited.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup && (root || recursive)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface, recursive, false);
            }
        }
    }
}
