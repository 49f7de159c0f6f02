/*
 * Lets the user enter a line of text and style it, then hands the result back to the activity that
 * started it. onCreate binds the views and builds the font, color and pattern strips. After that,
 * each tap goes either to onClick or to a listener attached to a single strip item, and each
 * changes the preview TextView. The text fill is one of three exclusive modes, tracked by
 * shaderEnabled and patternEnabled: a plain color, a tiled bitmap pattern or a vertical gradient.
 * The pattern list is the shared AppState.patterns, so populatePatterns has to run before
 * setupPatternOptions. The toolbar's done item packs the preview text and every selection into
 * intent extras and finishes with RESULT_OK.
 */
package thm.dpmaker.santaclaus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import thm.dpmaker.santaclaus.R;
import thm.dpmaker.santaclaus.ShapeUtils.PatternShape;
import thm.dpmaker.santaclaus.utils.AppState;
import thm.dpmaker.santaclaus.utils.ColorPalettes;

/**
 * A single onClick serves the fixed buttons registered in bindViews. Strip items built at runtime
 * attach their own anonymous listeners, so the numeric ids given to color swatches never reach the
 * switch.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Made visible and sent a request only when isNetworkAvailable returns true in onCreate; it is
     * destroyed in onDestroy whether or not an ad loaded.
     */
    private AdView adView;
    Toolbar toolbar;
    LinearLayout colorPaletteLayout;
    LinearLayout multicolorPaletteLayout;
    HorizontalScrollView styleScrollView;
    HorizontalScrollView colorScrollView;
    HorizontalScrollView patternScrollView;
    EditText editText;
    TextView previewText;

    ImageView addNewTextButton;
    ImageView setStyleTextButton;
    ImageView setColorTextButton;
    ImageView setPatternTextButton;
    ImageView backColorPaletteButton;
    ImageView backMulticolorPaletteButton;
    ImageView multicolorSelectButton;
    ImageView rainbowColorButton;
    ImageView yellowOrangeColorButton;
    ImageView redBlueColorButton;
    ImageView orangePinkColorButton;
    ImageView tealGreyColorButton;
    ImageView cyanBlueColorButton;
    ImageView yellowGreenColorButton;
    ImageView ltBlueGreenColorButton;
    ImageView dpOrangeBlueGreyColorButton;
    ImageView dpOrangePurpleColorButton;
    ImageView tealPinkColorButton;
    ImageView purpleOrangeColorButton;
    ImageView tealLightBlueColorButton;
    ImageView cyanLightGreenColorButton;
    /**
     * Position in AppState.patterns of the last tapped pattern. It starts at 0 and is kept after a
     * color or gradient clears patternEnabled, so it means something only together with that flag.
     */
    int patternIndex;
    /**
     * Position in AppState.styleFonts of the chosen font; the default 0 matches the font onCreate
     * puts on the preview.
     */
    int typefaceIndex;
    /**
     * ARGB value of the last plain color picked; it stays 0, fully transparent black, until a
     * swatch is tapped.
     */
    int textColor;
    /**
     * Last text accepted in the dialog. A pattern tap writes it back into the preview, so a
     * pattern chosen before any text is entered is drawn on the word hello.
     */
    String previewTextValue="hello";
    /**
     * Choosing a plain color sets both flags back to false. Choosing a pattern clears
     * shaderEnabled, and a gradient clears patternEnabled. Both flags are returned as result
     * extras.
     */
    boolean shaderEnabled = false;
    boolean patternEnabled = false;
    /**
     * Gradient number 0 to 13 last picked. It survives a later plain color choice: picking
     * gradient 3 and then a swatch returns TEXT_SHADER_POS 3 with TEXT_SHADER_ENABLED false.
     */
    int shaderIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);
        // bindViews must run first, because the ad check, the strip builders and the toolbar setup
        // below all dereference the fields it fills.
        bindViews();

        // Without a connection no request is sent and the ad view keeps the visibility the layout
        // gave it.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }

        setupStyleOptions();
        setupColorOptions();
        // The pattern strip is built by looping over AppState.patterns. With the order reversed, a
        // first launch with the list still empty would produce an empty strip.
        populatePatterns();
        setupPatternOptions();

        // The lines after this block style the title by casting the toolbar's first child to
        // TextView, relying on the title view being child 0 once the title is set here.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Add Text");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            // The back arrow finishes without calling setResult, so the caller gets a cancelled
            // result and none of the choices.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        ((TextView) toolbar.getChildAt(0)).setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        ((TextView) toolbar.getChildAt(0)).setTextSize(20);

        // Font 0 is applied up front so the preview matches the default typefaceIndex that is
        // returned if no style is tapped.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.styleFonts[0]));

    }

    // whether a network connection is available, checked before loading the ad
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection. A network that is still connecting counts as
        // available, so the ad request can go out before the link is fully up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Looks up every fixed control and makes this activity their click handler. The views are
     * found in two batches, but all listeners are attached before onCreate goes on to use the
     * fields.
     */
    private void bindViews() {
        adView = findViewById(R.id.adView);
        toolbar = findViewById(R.id.addtext_toolbar);
        colorPaletteLayout = findViewById(R.id.layout_colorplatteADDTEXT);
        multicolorPaletteLayout = findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorPaletteButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMulticolorPaletteButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multicolorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        rainbowColorButton = findViewById(R.id.btn_rainbowcolorADDTEXT);
        yellowOrangeColorButton = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        redBlueColorButton = findViewById(R.id.btn_redbluecolorADDTEXT);
        orangePinkColorButton = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        tealGreyColorButton = findViewById(R.id.btn_tealgreycolorADDTEXT);
        cyanBlueColorButton = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        yellowGreenColorButton = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        ltBlueGreenColorButton = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        dpOrangeBlueGreyColorButton = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        dpOrangePurpleColorButton = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        tealPinkColorButton = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        purpleOrangeColorButton = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        tealLightBlueColorButton = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        cyanLightGreenColorButton = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);

        rainbowColorButton.setOnClickListener(this);
        yellowOrangeColorButton.setOnClickListener(this);
        redBlueColorButton.setOnClickListener(this);
        orangePinkColorButton.setOnClickListener(this);
        tealGreyColorButton.setOnClickListener(this);
        cyanBlueColorButton.setOnClickListener(this);
        yellowGreenColorButton.setOnClickListener(this);
        ltBlueGreenColorButton.setOnClickListener(this);
        dpOrangeBlueGreyColorButton.setOnClickListener(this);
        dpOrangePurpleColorButton.setOnClickListener(this);
        tealPinkColorButton.setOnClickListener(this);
        purpleOrangeColorButton.setOnClickListener(this);
        tealLightBlueColorButton.setOnClickListener(this);
        cyanLightGreenColorButton.setOnClickListener(this);

        addNewTextButton = findViewById(R.id.btn_addnewtext);
        setStyleTextButton = findViewById(R.id.btn_setstyletext);
        setColorTextButton = findViewById(R.id.btn_setcolortext);
        setPatternTextButton = findViewById(R.id.btn_setpatterntext);
        previewText = findViewById(R.id.txt_previewtext);
        patternScrollView = findViewById(R.id.hscrollview_pattern);
        colorScrollView = findViewById(R.id.hscrollview_color);
        styleScrollView = findViewById(R.id.hscrollview_style);

        addNewTextButton.setOnClickListener(this);
        setStyleTextButton.setOnClickListener(this);
        setColorTextButton.setOnClickListener(this);
        setPatternTextButton.setOnClickListener(this);
        backColorPaletteButton.setOnClickListener(this);
        backMulticolorPaletteButton.setOnClickListener(this);
        multicolorSelectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every id handled here comes from the layout. The panel cases only change which strip is
        // visible; only the gradient cases change the preview.
        switch (v.getId()) {
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;

            case R.id.btn_setstyletext:
                // When the strip is hidden, tapping shows it and hides the other panels. Tapping
                // again hides all four, so after either branch at most the style strip is visible.
                if (styleScrollView.getVisibility() == View.GONE) {
                    styleScrollView.setVisibility(View.VISIBLE);
                    patternScrollView.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multicolorPaletteLayout.setVisibility(View.GONE);
                } else {
                    styleScrollView.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multicolorPaletteLayout.setVisibility(View.GONE);
                }
                break;

            // Opening or closing the color palette also hides the style and pattern strips, and
            // opening it hides the multicolor palette.
            case R.id.btn_setcolortext:
                if (colorPaletteLayout.getVisibility() == View.GONE) {
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                    multicolorPaletteLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                } else {
                    colorPaletteLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_setpatterntext:
                if (patternScrollView.getVisibility() == View.GONE) {
                    patternScrollView.setVisibility(View.VISIBLE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multicolorPaletteLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                } else {
                    patternScrollView.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multicolorPaletteLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;

            // Hides only the single-color palette and shows nothing in its place.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPaletteLayout.setVisibility(View.GONE);
                break;

            // Swaps the single-color palette for the multicolor one; when the palette is not on
            // screen the tap is ignored.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if(colorPaletteLayout.getVisibility() == View.VISIBLE){
                    colorPaletteLayout.setVisibility(View.GONE);
                    multicolorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;

            // The reverse swap, done only when the multicolor palette is on screen.
            case R.id.btn_backmulticolorplatterADDTEXT:
                if(multicolorPaletteLayout.getVisibility() == View.VISIBLE){
                    multicolorPaletteLayout.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;

            // shaderEnabled is set before the call because applyGradientShader checks it, and
            // shaderIndex keeps the same number for the result extras. The thirteen cases below
            // follow the same steps with indexes 1 to 13.
            case R.id.btn_rainbowcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 0;
                applyGradientShader(0);
                break;

            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 1;
                applyGradientShader(1);
                break;

            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 2;
                applyGradientShader(2);
                break;

            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 3;
                applyGradientShader(3);
                break;

            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 4;
                applyGradientShader(4);
                break;

            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 5;
                applyGradientShader(5);
                break;

            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 6;
                applyGradientShader(6);
                break;

            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 7;
                applyGradientShader(7);
                break;

            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 8;
                applyGradientShader(8);
                break;

            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 9;
                applyGradientShader(9);
                break;

            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 10;
                applyGradientShader(10);
                break;

            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 11;
                applyGradientShader(11);
                break;

            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 12;
                applyGradientShader(12);
                break;

            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderIndex = 13;
                applyGradientShader(13);
                break;
        }
    }

    /**
     * Builds a row with one "Style" label per entry of AppState.styleFonts, each drawn in its own
     * font. Tapping a label records its position and applies the same font to the preview.
     */
    private void setupStyleOptions() {
        try {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            for (int i = 0; i < AppState.styleFonts.length; i++) {
                TextView tv = new TextView(this);
                ll.addView(tv);
                tv.setText("Style");
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(24);
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.styleFonts[i]));
                tv.setPadding(20, 8, 20, 8);
                ll.setBackgroundColor(Color.parseColor("#bcbcbc"));
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // pos is a final copy of i so that each listener keeps its own position after the
                // loop has moved on.
                final int pos = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typefaceIndex = pos;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.styleFonts[pos]));
                    }
                });
            }
            // The row is attached only after the loop finishes. A font asset that fails to load
            // throws into the catch, and the style strip stays empty rather than half filled.
            styleScrollView.addView(ll);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a row of swatches from ColorPalettes.getColors(). Each ImageView shows img_color
     * under a MULTIPLY filter of its color and carries that color as its tag, which the listener
     * unboxes back to an int. With an empty list no row is added.
     */
    private void setupColorOptions() {
        try {
            if (!ColorPalettes.getColors().isEmpty()) {
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < ColorPalettes.getColors().size(); i++) {
                    ImageView iv = new ImageView(this);
                    // These ids are just list positions 0, 1, 2 and so on. Taps go to the listener
                    // set below, not to the activity's onClick switch.
                    iv.setId(i);
                    iv.setTag(ColorPalettes.getColors().get(i));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setImageResource(R.drawable.img_color);
                    iv.setColorFilter(new PorterDuffColorFilter(ColorPalettes.getColors().get(i), PorterDuff.Mode.MULTIPLY));
                    ll.addView(iv);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setPreviewColor((int) v.getTag());
                        }
                    });
                }

                colorScrollView.addView(ll);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets a plain color on the preview and records it in textColor. When a gradient or pattern is
     * active, the paint's shader is removed first, because while a shader is set it decides the
     * fill and the text color would not show.
     */
    private void setPreviewColor(int color) {
        try {
            if (shaderEnabled || patternEnabled) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;
                shaderEnabled = false;
                patternEnabled = false;
            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a row of 100 by 100 pixel thumbnails, one per entry of AppState.patterns, each
     * decoded through AppState.decodeSampledBitmap with a requested size of 90 by 90. The full
     * drawable is decoded only when a thumbnail is tapped.
     */
    private void setupPatternOptions() {
        try {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < AppState.patterns.size(); j++) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The index j also picks the drawable that the tap listener decodes, so thumbnail
                // order and pattern position always match.
                iv.setImageBitmap(AppState.decodeSampledBitmap(getResources(), AppState.patterns.get(j).getDrawableId(), 90, 90));
                ll.addView(iv);
                iv.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                final int pos = j;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview is reset to previewTextValue before the shader goes on. If
                        // the dialog accepted "Joy", the pattern is drawn on "Joy"; with no dialog
                        // input yet, it is drawn on "hello".
                        setPreviewText(previewText.getText().toString());
                        previewText.setText(previewTextValue);
                        // The resource is decoded at full size on every tap and tiled with REPEAT
                        // on both axes, so the pattern keeps repeating across text larger than the
                        // bitmap.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppState.patterns.get(pos).getDrawableId());
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(shader);

                        // A new shader replaces any gradient on the paint, which is why the
                        // gradient flag has to drop in the same step the pattern flag is raised.
                        patternIndex = pos;
                        patternEnabled = true;
                        shaderEnabled = false;
                    }
                });
            }
            patternScrollView.addView(ll);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.addtext_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done sends every index extra even when its mode is off, so the receiver has to check
        // TEXT_PATTERN_ENABLED and TEXT_SHADER_ENABLED; when both are false, the preview was
        // showing a plain text color.
        if (id == R.id.addtext_done) {
            Intent in = new Intent();
            // TEXT is read from the view, so it is whatever the preview currently shows, including
            // the layout's initial text if the dialog was never used.
            in.putExtra("TEXT", previewText.getText().toString());
            in.putExtra("TEXT_COLOR", textColor);
            in.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
            in.putExtra("TEXT_PATTERN_POS", patternIndex);
            in.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
            in.putExtra("TEXT_SHADER_POS", shaderIndex);
            in.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
            setResult(RESULT_OK, in);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity runs its own teardown.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back sets no result, so the caller again receives a cancelled result.
        super.onBackPressed();
        finish();
    }

    private void populatePatterns() {
        try {
            // Fills the shared list with 52 pattern drawables in order, so position 0 is pattern1
            // and position 51 is pattern52. Because of the isEmpty check, later launches find the
            // list already filled and add no duplicates.
            if (AppState.patterns.isEmpty()) {
                AppState.patterns.add(new PatternShape(R.drawable.pattern1));
                AppState.patterns.add(new PatternShape(R.drawable.pattern2));
                AppState.patterns.add(new PatternShape(R.drawable.pattern3));
                AppState.patterns.add(new PatternShape(R.drawable.pattern4));
                AppState.patterns.add(new PatternShape(R.drawable.pattern5));
                AppState.patterns.add(new PatternShape(R.drawable.pattern6));
                AppState.patterns.add(new PatternShape(R.drawable.pattern7));
                AppState.patterns.add(new PatternShape(R.drawable.pattern8));
                AppState.patterns.add(new PatternShape(R.drawable.pattern9));
                AppState.patterns.add(new PatternShape(R.drawable.pattern10));
                AppState.patterns.add(new PatternShape(R.drawable.pattern11));
                AppState.patterns.add(new PatternShape(R.drawable.pattern12));
                AppState.patterns.add(new PatternShape(R.drawable.pattern13));
                AppState.patterns.add(new PatternShape(R.drawable.pattern14));
                AppState.patterns.add(new PatternShape(R.drawable.pattern15));
                AppState.patterns.add(new PatternShape(R.drawable.pattern16));
                AppState.patterns.add(new PatternShape(R.drawable.pattern17));
                AppState.patterns.add(new PatternShape(R.drawable.pattern18));
                AppState.patterns.add(new PatternShape(R.drawable.pattern19));
                AppState.patterns.add(new PatternShape(R.drawable.pattern20));
                AppState.patterns.add(new PatternShape(R.drawable.pattern21));
                AppState.patterns.add(new PatternShape(R.drawable.pattern22));
                AppState.patterns.add(new PatternShape(R.drawable.pattern23));
                AppState.patterns.add(new PatternShape(R.drawable.pattern24));
                AppState.patterns.add(new PatternShape(R.drawable.pattern25));
                AppState.patterns.add(new PatternShape(R.drawable.pattern26));
                AppState.patterns.add(new PatternShape(R.drawable.pattern27));
                AppState.patterns.add(new PatternShape(R.drawable.pattern28));
                AppState.patterns.add(new PatternShape(R.drawable.pattern29));
                AppState.patterns.add(new PatternShape(R.drawable.pattern30));
                AppState.patterns.add(new PatternShape(R.drawable.pattern31));
                AppState.patterns.add(new PatternShape(R.drawable.pattern32));
                AppState.patterns.add(new PatternShape(R.drawable.pattern33));
                AppState.patterns.add(new PatternShape(R.drawable.pattern34));
                AppState.patterns.add(new PatternShape(R.drawable.pattern35));
                AppState.patterns.add(new PatternShape(R.drawable.pattern36));
                AppState.patterns.add(new PatternShape(R.drawable.pattern37));
                AppState.patterns.add(new PatternShape(R.drawable.pattern38));
                AppState.patterns.add(new PatternShape(R.drawable.pattern39));
                AppState.patterns.add(new PatternShape(R.drawable.pattern40));
                AppState.patterns.add(new PatternShape(R.drawable.pattern41));
                AppState.patterns.add(new PatternShape(R.drawable.pattern42));
                AppState.patterns.add(new PatternShape(R.drawable.pattern43));
                AppState.patterns.add(new PatternShape(R.drawable.pattern44));
                AppState.patterns.add(new PatternShape(R.drawable.pattern45));
                AppState.patterns.add(new PatternShape(R.drawable.pattern46));
                AppState.patterns.add(new PatternShape(R.drawable.pattern47));
                AppState.patterns.add(new PatternShape(R.drawable.pattern48));
                AppState.patterns.add(new PatternShape(R.drawable.pattern49));
                AppState.patterns.add(new PatternShape(R.drawable.pattern50));
                AppState.patterns.add(new PatternShape(R.drawable.pattern51));
                AppState.patterns.add(new PatternShape(R.drawable.pattern52));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a dialog that asks for the text. OK with non-empty input updates both the preview and
     * previewTextValue. OK with empty input marks the field and opens a fresh dialog through a
     * recursive call. Cancel changes nothing.
     */
    private void showAddTextDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.addtext_edittext, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            builder.setTitle("Add New Text");
            builder.setView(dialogView);
            // editText is a field, not a local, so each call points it at the newest dialog's
            // input, and the OK listener reads the field at the moment it is tapped.
            editText = dialogView.findViewById(R.id.edt_addtext);
            editText.requestFocus();
            editText.setHint("Enter Text");
            editText.setTextColor(Color.parseColor("#4d6571"));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String text = editText.getText().toString();
                    // Only zero-length text counts as missing; a single space is accepted and
                    // shown.
                    if (text.equals("")) {
                        editText.setError("* Text Required");
                        // The error is set on the field of the dialog that the button is closing,
                        // and the new dialog then opens with a blank field.
                        showAddTextDialog();
                    } else {
                        previewText.setText(text);
                        previewTextValue = text;
                    }
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps index 0–13 to a palette and paints the preview text with it in place of any pattern.
     * It has no effect unless shaderEnabled is already true.
     */
    public void applyGradientShader(int index) {
        // colors starts empty, and an index outside 0 to 13 leaves it that way. LinearGradient
        // rejects fewer than two colors with an exception, which the catch prints, and the preview
        // keeps its old paint.
        int[] colors = new int[0];
        try {
            if (shaderEnabled) {
                if (index == 0) {
                    colors = ColorPalettes.getRainbowColors();
                } else if (index == 1) {
                    colors = ColorPalettes.getYellowOrangeColors();
                } else if (index == 2) {
                    colors = ColorPalettes.getRedBlueColors();
                } else if (index == 3) {
                    colors = ColorPalettes.getOrangePinkColors();
                } else if (index == 4) {
                    colors = ColorPalettes.getTealGreyColors();
                } else if (index == 5) {
                    colors = ColorPalettes.getCyanBlueColors();
                } else if (index == 6) {
                    colors = ColorPalettes.getYellowGreenColors();
                } else if (index == 7) {
                    colors = ColorPalettes.getLtBlueGreenColors();
                } else if (index == 8) {
                    colors = ColorPalettes.getDpOrangeBlueGreyColors();
                } else if (index == 9) {
                    colors = ColorPalettes.getDpOrangePurpleColors();
                } else if (index == 10) {
                    colors = ColorPalettes.getTealPinkColors();
                } else if (index == 11) {
                    colors = ColorPalettes.getPurpleOrangeColors();
                }
                else if (index == 12) {
                    colors = ColorPalettes.getTealLightBlueColors();
                }
                else if (index == 13) {
                    colors = ColorPalettes.getCyanLightGreenColors();
                }

                // The gradient spans the first 150 pixels of the view vertically, and MIRROR
                // reflects it beyond that, so on taller text the colors run back and forth instead
                // of stopping at the last one.
                Shader shader = new LinearGradient(0, 0, 0, 150, colors, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                matrix.setRotate(180f);
                shader.setLocalMatrix(matrix);
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                setPreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(shader);
                patternEnabled = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes text into the preview when it is non-empty. An empty argument writes back what the
     * view already shows, so it never replaces existing text with an empty string.
     */
    private void setPreviewText(String text) {
        try {
            if (!text.equals("")) {
                previewText.setText(text);
            } else {
                previewText.setText(previewText.getText().toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
