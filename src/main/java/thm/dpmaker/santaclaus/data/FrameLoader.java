/*
 * Reads every file name under assets/frames, sorts the names as strings, and decodes each file in
 * that order into the returned list.
 */
package thm.dpmaker.santaclaus.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the frames: the images under assets/frames, in the order of their names.
 */
public class FrameLoader {

    private static final String FOLDER = "frames";

    public static ArrayList<Bitmap> load(Context context) throws IOException {
        ArrayList<Bitmap> frames = new ArrayList<>();
        String[] names = context.getAssets().list(FOLDER);
        // String order puts frame10 before frame2, so numbered names need equal widths.
        Arrays.sort(names);
        for (String name : names) {
            try (InputStream in = context.getAssets().open(FOLDER + "/" + name)) {
                frames.add(BitmapFactory.decodeStream(in));
            }
        }
        return frames;
    }
}
