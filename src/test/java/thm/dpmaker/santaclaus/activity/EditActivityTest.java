/*
 * Drives the photo editor from its start intent through adding photos, reshaping, effects, frames,
 * stickers, text and the final confirm. Each test clears AppState.finalBitmap and runs AsyncTask
 * work inline on the calling thread. It builds the editor on a 40 x 30 red PNG passed as FINAL_URI
 * and idles the main looper so loading finishes. The helpers chain the gallery pick (request 1)
 * into the crop (request 203) and feed results back through the activity's shadow. Each
 * getNextStartedActivityForResult call consumes one recorded start, so reading them out of order
 * breaks the tests. AppState.shapeItems is static and is cleared after every test so photos do not
 * carry over.
 */
package thm.dpmaker.santaclaus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import thm.dpmaker.santaclaus.R;
import thm.dpmaker.santaclaus.ShapeUtils.ShapeItem;
import thm.dpmaker.santaclaus.ShapeUtils.ShapeView;
import thm.dpmaker.santaclaus.StickUtils.ClipArt;
import thm.dpmaker.santaclaus.StickUtils.StickerTextView;
import thm.dpmaker.santaclaus.utils.AppState;
import thm.dpmaker.santaclaus.utils.ColorPalettes;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Opaque colour of every test photo, so pixels can be checked after an effect and compared
     * with the untouched photo.
     */
    private static final int RED = 0xffc03020;
    private EditActivity editor;
    private ShadowActivity shadow;

    @Before
    public void startEditor() throws Exception {
        // finalBitmap is static; resetting it lets the confirm test prove that cancelling leaves
        // it null.
        AppState.finalBitmap = null;
        // Background tasks run on the calling thread, so bitmap loading is done once the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent().putExtra("FINAL_URI", TestSupport.photo("first.png", RED, 40, 30).toString());
        editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadow = shadowOf(editor);
        // Runs work posted to the main looper during setup, such as adding the first photo to
        // editLayer.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        // Leaving items here would make the next test start with extra photos and trip the
        // three-photo limit.
        AppState.shapeItems.clear();
    }

    /** Add, with the storage permissions already granted: straight to the gallery, then the crop. */
    private void addPhoto(String name) throws Exception {
        // With storage already granted, add starts the gallery pick directly with request code 1.
        // The photo URI is handed back as its result, and the next started activity is the crop
        // request.
        editor.addButton.performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.photo(name, RED, 40, 30)));
        TestSupport.crop(editor, shadow.getNextStartedActivityForResult().intent);
    }

    private void grantStorage() {
        // Granting both storage permissions up front lets add skip the permission request that
        // addAsksForStorage walks through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private ShapeView shape(int index) {
        // editLayer children are the photos in the order added; index 0 is the photo from the
        // start intent.
        return (ShapeView) editor.editLayer.getChildAt(index);
    }

    private static String shownShape(ShapeItem item) {
        // Robolectric describes a derived bitmap by listing its sources, so tests search this text
        // for the original bitmap's description and the mask drawable name.
        return shadowOf(((BitmapDrawable) item.getImageView().getBackground()).getBitmap()).getDescription();
    }

    @Test
    public void addAsksForStorageThenPicksAndCropsANewPhoto() throws Exception {
        editor.addButton.performClick();
        // Without the permission, add requests storage with code 200 and starts nothing else yet.
        ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
        assertEquals(200, ask.requestCode);
        // Robolectric records the permission request as a started-for-result intent; it must be
        // consumed here before the gallery pick can be read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        editor.onRequestPermissionsResult(200, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.photo("second.png", RED, 40, 30)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        TestSupport.crop(editor, crop.intent);

        // The cropped photo becomes a second view in editLayer and a second ShapeItem, and both
        // share one id.
        assertEquals(2, editor.editLayer.getChildCount());
        assertEquals(2, AppState.shapeItems.size());
        assertEquals(shape(1).getId(), AppState.shapeItems.get(1).getId());
    }

    @Test
    public void addRefusesADeniedPermissionAFourthPhotoAndAnUnreadableCrop() throws Exception {
        editor.addButton.performClick();
        editor.onRequestPermissionsResult(200, shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());

        grantStorage();
        addPhoto("second.png");
        addPhoto("third.png");
        assertEquals(3, editor.editLayer.getChildCount());
        editor.addButton.performClick();
        // With three photos already added, a fourth is refused with a toast and nothing is
        // started.
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());

        // Removing the item only from AppState.shapeItems lets add open the gallery again although
        // editLayer still shows three views, so the limit is counted from shapeItems.
        AppState.shapeItems.remove(2);
        editor.addButton.performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The URI is rebuilt to point at a path that does not exist, so the crop cannot read it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.photo("broken.png", RED, 1, 1)
                .buildUpon().path("/no/such/image.png").build()));
        TestSupport.crop(editor, shadow.getNextStartedActivityForResult().intent);
        // The failed crop shows the generic error toast and adds no view.
        assertEquals(editor.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(3, editor.editLayer.getChildCount());
    }

    @Test
    public void shapeAndEffectNeedTwoPhotosAndATappedOne() throws Exception {
        // With one photo, shape and effect both refuse with a toast.
        for (View button : new View[]{editor.shapeButton, editor.effectButton}) {
            button.performClick();
            assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());
        }
        grantStorage();
        addPhoto("second.png");
        // With two photos but none tapped they ask for a tap instead, and neither menu opens.
        for (View button : new View[]{editor.shapeButton, editor.effectButton}) {
            button.performClick();
            assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, editor.shapeMenu.getVisibility());
        assertEquals(View.GONE, editor.effectMenu.getVisibility());
    }

    @Test
    public void aShapePickRecutsTheTappedPhotoFromItsOriginal() throws Exception {
        grantStorage();
        addPhoto("second.png");
        // Tapping photo 1 selects it, which the shape menu needs before it opens.
        TestSupport.tap(shape(1));
        editor.shapeButton.performClick();
        assertEquals(View.VISIBLE, editor.shapeMenu.getVisibility());
        // Lets the recycler lay out its items so getChildAt can reach them.
        TestSupport.idle();
        editor.shapeRecycler.getChildAt(2).performClick();

        ShapeItem picked = AppState.shapeItems.get(1);
        // Menu item 2 sets shape index 2 and mask_3 (index plus one), and the shape is recut from
        // the photo's original bitmap. Photo 0 keeps mask_1.
        assertEquals(2, picked.getShapeIndex());
        assertTrue(shownShape(picked).contains(shadowOf(picked.getOriginalBitmap()).getDescription()));
        assertTrue(shownShape(picked).contains("drawable/mask_3"));
        assertTrue(shownShape(AppState.shapeItems.get(0)).contains("drawable/mask_1"));
    }

    @Test
    public void anEffectShowsOnTheTappedPhotoInItsMaskAndOpacity() throws Exception {
        grantStorage();
        addPhoto("second.png");
        ShapeItem first = AppState.shapeItems.get(0);
        ShapeItem tapped = AppState.shapeItems.get(1);
        Bitmap firstBase = first.getBaseBitmap();
        TestSupport.tap(shape(1));
        editor.shapeButton.performClick();
        TestSupport.idle();
        // Shape item 1 gives the tapped photo mask_2 before any effect is applied.
        editor.shapeRecycler.getChildAt(1).performClick();
        editor.onClick(editor.shapeBackButton);
        // Child 1 of a ShapeView is its opacity handle; the seek bar then sets the background
        // alpha to 120.
        shape(1).getChildAt(1).performClick();
        editor.opacitySeekBar.setProgress(120);
        // A second tap reselects the photo, since the effect menu needs a selection.
        TestSupport.tap(shape(1));

        editor.effectButton.performClick();
        TestSupport.idle();
        editor.effectRecycler.getChildAt(0).performClick();

        // Effect 0 turns the base bitmap grey: a sampled pixel has equal red, green and blue and
        // is no longer RED.
        int grey = tapped.getBaseBitmap().getPixel(3, 3);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertTrue(grey != RED);
        // the background is cut from the effected copy, in the photo's own mask
        String shown = shownShape(tapped);
        assertFalse(shown.contains(shadowOf(tapped.getOriginalBitmap()).getDescription()));
        assertTrue(shown.contains("drawable/mask_2"));
        assertEquals(120, tapped.getImageView().getBackground().getAlpha());
        // The other photo is left alone: the same base bitmap object, still red.
        assertSame(firstBase, first.getBaseBitmap());
        assertEquals(RED, first.getBaseBitmap().getPixel(3, 3));
    }

    @Test
    public void aFramePickShowsThatFrame() {
        editor.frameButton.performClick();
        assertEquals(View.VISIBLE, editor.frameMenu.getVisibility());
        TestSupport.idle();
        editor.frameRecycler.getChildAt(1).performClick();
        // Frame item 1 puts exactly frameBitmaps.get(1) into frameImageView.
        assertSame(editor.frameBitmaps.get(1), ((BitmapDrawable) editor.frameImageView.getDrawable()).getBitmap());
    }

    @Test
    public void dragResizeAndOpacityActOnTheTouchedItemAndABareTapHidesThem() {
        // Child 1 is the opacity handle and child 2 the resize handle, both hidden until the photo
        // is tapped.
        ShapeView photo = shape(0);
        View opacityHandle = photo.getChildAt(1);
        View resizeHandle = photo.getChildAt(2);
        float x = photo.getX();
        // A drag on an unselected photo moves it by the drag distance, 30 px to the right, and
        // keeps the handles hidden.
        TestSupport.drag(photo, 30, 40);
        assertEquals(x + 30, photo.getX(), 0.01);
        assertEquals(View.GONE, resizeHandle.getVisibility());

        TestSupport.tap(photo);
        assertTrue(editor.imageSelected);
        assertEquals(View.VISIBLE, resizeHandle.getVisibility());
        int width = photo.getWidth();
        TestSupport.drag(resizeHandle, 20, 10);
        // The resize applies on a layout pass, so the looper is idled before the width is read:
        // width + 20 for a 20 px drag.
        TestSupport.idle();
        assertEquals(width + 20, photo.getWidth());

        opacityHandle.performClick();
        assertEquals(View.VISIBLE, editor.opacityLayout.getVisibility());
        assertEquals(View.GONE, editor.navMenu.getVisibility());
        editor.opacitySeekBar.setProgress(90);
        // The seek bar progress becomes the alpha of the photo's background drawable.
        assertEquals(90, photo.getImageView().getBackground().getAlpha());

        // A tap on the empty edit layer closes the opacity bar, restores the navigation menu,
        // hides both handles and clears the selection.
        editor.editLayer.performClick();
        assertEquals(View.GONE, editor.opacityLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.navMenu.getVisibility());
        assertEquals(View.GONE, resizeHandle.getVisibility());
        assertEquals(View.GONE, opacityHandle.getVisibility());
        assertFalse(editor.imageSelected);
    }

    @Test
    public void aStickerPickAddsThatClipArt() {
        editor.stickerButton.performClick();
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        // Stickers are picked in SmileyActivity with request code 3; its result intent is passed
        // straight back to the editor.
        assertEquals(3, open.requestCode);
        SmileyActivity smiley = Robolectric.buildActivity(SmileyActivity.class, open.intent).setup().get();
        ((LinearLayout) smiley.findViewById(R.id.layout_categories)).getChildAt(4).performClick();
        GridView grid = smiley.findViewById(R.id.grid_smiley);
        grid.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(smiley).getResultCode());
        shadow.receiveResult(open.intent, Activity.RESULT_OK, shadowOf(smiley).getResultIntent());

        ClipArt clipArt = (ClipArt) editor.stickerLayer.getChildAt(editor.stickerLayer.getChildCount() - 1);
        ImageView icon = (ImageView) clipArt.getChildAt(0);
        // Category child 4 and grid item 2 give drawable sticker_5_3, so both numbers in the name
        // are one more than the positions clicked.
        assertEquals(R.drawable.sticker_5_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private TextView lastText() {
        // The newest sticker is the last child of stickerLayer, and a text sticker's first child
        // is its TextView.
        return (TextView) ((StickerTextView) editor.stickerLayer.getChildAt(editor.stickerLayer.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void addedTextBecomesATextStickerInItsFontAndGradient() {
        editor.textButton.performClick();
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        // Text is edited in AddtextActivity with request code 2.
        assertEquals(2, open.requestCode);
        AddtextActivity screen = Robolectric.buildActivity(AddtextActivity.class, open.intent).setup().get();
        TestSupport.enterText(screen, "Noel");
        ((ViewGroup) screen.styleScrollView.getChildAt(0)).getChildAt(3).performClick();
        screen.redBlueColorButton.performClick();
        shadowOf(screen).clickMenuItem(R.id.addtext_done);
        shadow.receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        TextView text = lastText();
        assertEquals("Noel", text.getText().toString());
        assertEquals(AddtextActivityTest.fontOf(screen.previewText), AddtextActivityTest.fontOf(text));
        assertArrayEquals(ColorPalettes.getRedBlueColors(), TestSupport.gradientColors(text.getPaint().getShader()));
        // With a gradient set, the sticker draws in the font and LinearGradient chosen on the text
        // screen, and its text colour is black.
        assertEquals(Color.BLACK, text.getCurrentTextColor());
    }

    @Test
    public void aTextStickerTakesItsColourOrItsPattern() {
        // A result carrying only TEXT_COLOR gives a plain blue sticker with no shader.
        editor.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("TEXT", "Joy").putExtra("TEXT_COLOR", Color.BLUE));
        assertEquals(Color.BLUE, lastText().getCurrentTextColor());
        assertNull(lastText().getPaint().getShader());
        editor.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("TEXT", "Joy")
                .putExtra("TEXT_PATTERN_POS", 9).putExtra("TEXT_PATTERN_ENABLED", true).putExtra("TEXT_SHADER_POS", 4));
        // With the pattern flag set, pattern position 9 tiles drawable pattern10.
        assertEquals(R.drawable.pattern10, TestSupport.patternOf(lastText().getPaint().getShader()));
    }

    @Test
    public void confirmYesFlattensEverythingForTheFinalScreenAndCancelChangesNothing() {
        // Category 2, position 1 adds the clip art that is later found as drawable sticker_2_2 in
        // the flattened picture.
        editor.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("CATAGORY_NAME", "2").putExtra("SELECT_SMILEY_POSITION", 1));
        ClipArt clipArt = (ClipArt) editor.stickerLayer.getChildAt(1);
        TestSupport.idle();
        TestSupport.tap(clipArt);
        // Tapping the clip art shows its child 2, which must be hidden before the picture is
        // flattened.
        assertEquals(View.VISIBLE, clipArt.getChildAt(2).getVisibility());

        editor.confirmButton.performClick();
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        cancelled.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(cancelled.isShowing());
        assertNull(AppState.finalBitmap);
        assertNull(shadow.getNextStartedActivity());
        // Cancel leaves everything as it was: no final bitmap, no new screen, and the clip-art
        // child still visible.
        assertEquals(View.VISIBLE, clipArt.getChildAt(2).getVisibility());

        editor.confirmButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Yes hides the clip-art child before drawing, so it is absent from the final picture.
        assertEquals(View.GONE, clipArt.getChildAt(2).getVisibility());
        // Newlines are replaced so the description reads as one line for indexOf and the failure
        // message.
        String picture = shadowOf(AppState.finalBitmap).getDescription().replace("\n", "|");
        int photo = picture.indexOf("first.png");
        int frame = picture.indexOf("|Bitmap|", photo);
        int sticker = picture.indexOf("drawable/sticker_2_2", frame);
        // The order of sources in the description shows the layers drawn bottom to top: the photo,
        // then a plain bitmap taken as the frame, then the sticker.
        assertTrue(picture, photo > 0 && frame > photo && sticker > frame);
        // The final bitmap is as wide as editLayer.
        assertEquals(editor.editLayer.getWidth(), AppState.finalBitmap.getWidth());

        Intent next = shadow.getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        FinalActivity fin = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        ImageView shown = fin.findViewById(R.id.img_final);
        // FinalActivity shows the very bitmap stored in AppState.finalBitmap.
        assertSame(AppState.finalBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
