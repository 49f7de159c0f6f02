package thm.dpmaker.santaclaus.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the file behind the path of a picked or cropped image.
 */
public class PathResolver {

    /**
     * A path that names a file is that file's path. Otherwise it is taken for the path of a
     * gallery item's content Uri (such as /external/images/media/12), whose file the media store
     * gives; when it gives none, the path is returned as it came.
     */
    public static String resolve(Context context, String path) {
        if (new File(path).exists()) {
            return path;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + " = ?",
                new String[]{Uri.parse(path).getLastPathSegment()}, null);
        if (cursor == null) {
            return path;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : path;
        } finally {
            cursor.close();
        }
    }
}
