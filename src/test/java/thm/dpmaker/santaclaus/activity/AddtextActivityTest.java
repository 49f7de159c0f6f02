/*
 * Drives the add-text screen under Robolectric, opened with a bare intent as the editor opens it.
 * Each test types text through the dialog helper, clicks entries in the style, colour and pattern
 * strips, and checks the preview TextView after each pick. It then presses the done menu item and
 * reads the extras returned, tying what the screen shows to what it hands back. AppState and
 * ColorPalettes supply the expected fonts, colours and pattern count. Tests that need a second
 * screen call the setup method again, which replaces the shared field.
 */
package thm.dpmaker.santaclaus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import thm.dpmaker.santaclaus.R;
import thm.dpmaker.santaclaus.utils.AppState;
import thm.dpmaker.santaclaus.utils.ColorPalettes;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {

    /**
     * Holds the screen under test; each call to openAsTheEditorDoes overwrites it, so an earlier
     * instance is dropped.
     */
    private AddtextActivity screen;

    @Before
    public void openAsTheEditorDoes() {
        // The intent carries no extras; setup() takes the activity through create, start and
        // resume, so its views and toolbar exist before any click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddtextActivity.class);
        screen = Robolectric.buildActivity(AddtextActivity.class, intent).setup().get();
    }

    /**
     * Each strip holds one container whose children are the options in order, so index 2 is the
     * third option shown.
     */
    private static View option(HorizontalScrollView strip, int index) {
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(index);
    }

    /**
     * Clicks the done menu item and fails the test unless the screen set RESULT_OK, then hands
     * back the result intent for the extras checks.
     */
    private Intent done() {
        shadowOf(screen).clickMenuItem(R.id.addtext_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /**
     * Reads the family name Robolectric recorded when the Typeface was made, for example a path
     * ending in style/ plus the font file name. It is package-visible and static so
     * EditActivityTest can compare a text sticker's font with this preview.
     */
    static String fontOf(TextView view) {
        Typeface typeface = view.getTypeface();
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void textStyleAndColourComposeThePreviewAndDoneReturnsThem() {
        // The toolbar's first child is the title TextView.
        assertEquals("Add Text", ((TextView) screen.toolbar.getChildAt(0)).getText().toString());
        TestSupport.enterText(screen, "Merry");
        assertEquals("Merry", screen.previewText.getText().toString());
        option(screen.styleScrollView, 2).performClick();
        // Style option 2 loads the font file AppState.styleFonts[2], so the recorded family ends
        // with that file under style/.
        assertTrue(fontOf(screen.previewText).endsWith("style/" + AppState.styleFonts[2]));
        // The colour is read from the palette before the click, because colour option 4 is
        // expected to apply palette entry 4.
        int colour = ColorPalettes.getColors().get(4);
        option(screen.colorScrollView, 4).performClick();
        assertEquals(colour, screen.previewText.getCurrentTextColor());

        Intent result = done();
        assertTrue(screen.isFinishing());
        assertEquals("Merry", result.getStringExtra("TEXT"));
        assertEquals(colour, result.getIntExtra("TEXT_COLOR", 0));
        assertEquals(2, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        // The default of true makes the check fail if the extra is missing, so a false here means
        // the screen really sent false.
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
    }

    @Test
    public void emptyTextIsRefusedWithAFreshDialog() {
        // An empty entry puts an error on the field and shows a new dialog rather than reusing the
        // first one.
        AlertDialog first = TestSupport.enterText(screen, "");
        assertEquals("* Text Required", ((EditText) first.findViewById(R.id.edt_addtext)).getError().toString());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // The preview keeps its starting text, hello, because the empty entry was refused.
        assertEquals("hello", screen.previewText.getText().toString());
    }

    @Test
    public void gradientAndPatternPaintTheTextAndAPlainColourClearsBoth() {
        screen.tealPinkColorButton.performClick();
        // The teal-pink button paints the text with a LinearGradient whose colours match
        // ColorPalettes.getTealPinkColors() in order.
        assertArrayEquals(ColorPalettes.getTealPinkColors(), TestSupport.gradientColors(screen.previewText.getPaint().getShader()));
        option(screen.patternScrollView, 5).performClick();
        BitmapShader pattern = (BitmapShader) screen.previewText.getPaint().getShader();
        // Pattern strip index 5 tiles drawable pattern6: strip positions count from 0 while the
        // drawable names count from 1.
        assertEquals(R.drawable.pattern6, TestSupport.patternOf(pattern));
        assertEquals(52, AppState.patterns.size());

        // A plain colour pick removes any shader from the paint, whether a gradient or a pattern
        // set it.
        option(screen.colorScrollView, 3).performClick();
        assertNull(screen.previewText.getPaint().getShader());
        Intent result = done();
        assertEquals((int) ColorPalettes.getColors().get(3), result.getIntExtra("TEXT_COLOR", 0));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        // Both flags are now false, yet the last pattern position (5) and gradient position (10)
        // are still returned. 10 is the position the teal-pink button reports here and in
        // aGradientAfterAPatternIsReturnedAlone.
        assertEquals(5, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertEquals(10, result.getIntExtra("TEXT_SHADER_POS", -1));
    }

    @Test
    public void aPatternPickIsReturnedWithItsPosition() {
        TestSupport.enterText(screen, "Snow");
        option(screen.patternScrollView, 7).performClick();
        Intent result = done();
        assertEquals("Snow", result.getStringExtra("TEXT"));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(7, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        // The default of -1 means the result must carry a TEXT_COLOR of 0 when no plain colour was
        // picked.
        assertEquals(0, result.getIntExtra("TEXT_COLOR", -1));
    }

    @Test
    public void aGradientAfterAPatternIsReturnedAlone() {
        option(screen.patternScrollView, 5).performClick();
        screen.tealPinkColorButton.performClick();
        assertArrayEquals(ColorPalettes.getTealPinkColors(), TestSupport.gradientColors(screen.previewText.getPaint().getShader()));
        Intent result = done();
        // Picking the gradient after pattern 5 clears the pattern flag, so only the shader is
        // enabled.
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertTrue(result.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        assertEquals(10, result.getIntExtra("TEXT_SHADER_POS", -1));
    }

    @Test
    public void backAndTheNavigationIconReturnNothing() {
        // Back finishes with RESULT_CANCELED and no result intent.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());

        // The first screen has finished, so a fresh one is built for the navigation-icon check.
        openAsTheEditorDoes();
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
            // The navigation icon is the toolbar's ImageButton child; clicking it must cancel the
            // same way as back.
            if (screen.toolbar.getChildAt(i) instanceof ImageButton) {
                screen.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void eachPanelOpensAndClosesTheOthers() {
        screen.setStyleTextButton.performClick();
        assertEquals(View.VISIBLE, screen.styleScrollView.getVisibility());
        screen.setColorTextButton.performClick();
        assertEquals(View.VISIBLE, screen.colorPaletteLayout.getVisibility());
        assertEquals(View.GONE, screen.styleScrollView.getVisibility());
        screen.multicolorSelectButton.performClick();
        assertEquals(View.GONE, screen.colorPaletteLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.multicolorPaletteLayout.getVisibility());
        screen.backMulticolorPaletteButton.performClick();
        assertEquals(View.VISIBLE, screen.colorPaletteLayout.getVisibility());
        screen.setPatternTextButton.performClick();
        assertEquals(View.VISIBLE, screen.patternScrollView.getVisibility());
        assertEquals(View.GONE, screen.colorPaletteLayout.getVisibility());
        screen.setPatternTextButton.performClick();
        assertEquals(View.GONE, screen.patternScrollView.getVisibility());
    }

    @Test
    public void theBannerShowsOnlyWithANetwork() {
        // With Robolectric's default network the banner is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network only takes effect for a screen built afterwards, so the
        // screen is reopened before the banner is checked again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openAsTheEditorDoes();
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
    }
}
