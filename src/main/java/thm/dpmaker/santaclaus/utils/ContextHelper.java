package thm.dpmaker.santaclaus.utils;

import android.content.Context;

/**
 * Holds the context of the screen that made it.
 */
public class ContextHelper {

    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}
