/*
 * Stand-in for the image task library's toast helper, which can't be had here: each call shows
 * a short toast.
 */
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

public class f {

    public static void a(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
