/*
 * Static helpers that ask for a runtime permission, show a short toast, and open an app's store
 * page, trying the store app first and the web store second.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Small helpers for permissions, toasts and store pages. */
public final class AppUtils {

    public static final int PERMISSION_REQUEST_CODE = 1;

    private AppUtils() {
    }

    /** True if the permission is granted; otherwise asks for it and returns false. */
    public static boolean ensurePermission(Activity activity, String permission) {
        // When not granted, the request runs asynchronously and its answer comes back to the
        // activity under PERMISSION_REQUEST_CODE, so false here means not yet granted, not denied.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Opens the app's page in the store app, or on the web when no store app is installed. */
    public static void openStorePage(Context context, String packageName) {
        try {
            start(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            start(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static void start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
