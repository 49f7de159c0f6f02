package thm.dpmaker.santaclaus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes image files.
 */
public class BitmapLoader {

    /** The bitmap of the image file at uri's path, or null when it can't be decoded. */
    public static Bitmap decodeUri(Uri uri) {
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
