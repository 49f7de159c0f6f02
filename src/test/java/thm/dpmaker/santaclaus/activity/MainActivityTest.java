package thm.dpmaker.santaclaus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import thm.dpmaker.santaclaus.R;
import thm.dpmaker.santaclaus.utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        AppState.shapeItems.clear();
    }

    @Test
    public void startPicksCropsAndOpensTheEditorOnThePhoto() throws Exception {
        // Makes background tasks run on the calling thread, so the editor's photo and menu lists
        // are ready after idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.btn_start).performClick();
        ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
        assertEquals(200, ask.requestCode);
        main.onRequestPermissionsResult(200, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri photo = TestSupport.photo("wide.png", 0xff2040c0, 60, 40);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        TestSupport.crop(main, crop.intent);

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        TestSupport.idle();
        // The editor opens with just the cropped photo in editLayer.
        assertEquals(1, editor.editLayer.getChildCount());
        // the fixed-ratio crop is the centred 40 x 40 square of the photo
        Bitmap shown = AppState.shapeItems.get(0).getOriginalBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // The centre pixel (20, 20) of the crop still has the photo's blue.
        assertEquals(0xff2040c0, shown.getPixel(20, 20));
        // The first frame is shown by default.
        assertEquals(editor.frameBitmaps.get(0), ((BitmapDrawable) editor.frameImageView.getDrawable()).getBitmap());
        // The menus hold 4 frames, 6 shapes and 34 effects.
        assertEquals(4, editor.frameRecycler.getAdapter().getItemCount());
        assertEquals(6, editor.shapeRecycler.getAdapter().getItemCount());
        assertEquals(34, editor.effectRecycler.getAdapter().getItemCount());
    }
}
