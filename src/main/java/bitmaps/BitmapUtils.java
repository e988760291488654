/*
 * Loads drawables as bitmaps at the file's own pixel size, then resizes them by a factor or to an
 * exact size, or mirrors them. Resized bitmaps never go below 1 px on either side.
 */
package bitmaps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/** Decodes drawables at an exact pixel size, ignoring the density folder's own scaling. */
public final class BitmapUtils {

    public enum FlipDirection { HORIZONTAL, VERTICAL }

    private BitmapUtils() {
    }

    /** The image scaled by the factor on both axes. */
    public static Bitmap decodeScaled(int resId, float scale, Resources resources) {
        Bitmap bitmap = decode(resId, resources);
        // Sizes are rounded, so a 200 × 100 image at scale 0.333 becomes 67 × 33.
        return resize(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    /** The instrument background, scaled by the width factor on both axes. */
    public static Bitmap decodeScaledBackground(int resId, float xScale, Resources resources) {
        // The same xScale is used for the height, so the aspect ratio is kept.
        return decodeScaled(resId, xScale, resources);
    }

    public static Bitmap decodeSized(int resId, int width, int height, Resources resources) {
        return resize(decode(resId, resources), width, height);
    }

    public static Bitmap flip(Bitmap bitmap, FlipDirection direction) {
        Matrix matrix = new Matrix();
        // A negative scale mirrors the image; createBitmap moves the result back into positive
        // coordinates, so the size is unchanged.
        if (direction == FlipDirection.HORIZONTAL) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Unscaled decode; a 1 px bitmap if the resource is not a bitmap. */
    private static Bitmap decode(int resId, Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this, BitmapFactory would scale the image by the ratio of the screen density to
        // the resource folder's density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap resize(Bitmap bitmap, int width, int height) {
        // createScaledBitmap throws on a width or height of 0, which rounding can produce; for
        // example, 200 px at scale 0.001 rounds to 0 and is raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
