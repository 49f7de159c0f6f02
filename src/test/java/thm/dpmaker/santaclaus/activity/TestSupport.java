package thm.dpmaker.santaclaus.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.standlib.crop.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import thm.dpmaker.santaclaus.R;

/** Photos, the crop screen, touches and the main looper, as the tests of the screens use them. */
final class TestSupport {

    private TestSupport() {
    }

    /** A width x height PNG of one colour in the app's cache, as the gallery would hand it over. */
    static Uri photo(String name, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the crop screen on request, presses Crop when it shows, and hands its result back to asker. */
    static void crop(Activity asker, Intent request) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        if (!crop.isFinishing()) {
            ViewGroup content = crop.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        }
        shadowOf(asker).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    /** Opens the add-text dialog, types text and presses OK; returns the dialog. */
    static AlertDialog enterText(AddtextActivity screen, String text) {
        screen.addNewTextButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText(text);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** The colours of a LinearGradient. */
    static int[] gradientColors(Object gradient) {
        long[] colors = ReflectionHelpers.getField(gradient, "mColorLongs");
        int[] argb = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            argb[i] = android.graphics.Color.toArgb(colors[i]);
        }
        return argb;
    }

    /** The drawable that a BitmapShader tiles. */
    static int patternOf(Object shader) {
        return shadowOf((Bitmap) ReflectionHelpers.getField(shader, "mBitmap")).getCreatedFromResId();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    /** Presses view at (5, 5), moves it by (dx, dy) and lets go. */
    static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy);
        touch(view, MotionEvent.ACTION_UP, 5 + dx, 5 + dy);
    }
}
