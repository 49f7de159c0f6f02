/*
 * Builds a composed picture from a photo. An AsyncTask loads the frame bitmaps and decodes the
 * image named by the "FINAL_URI" extra. The photo becomes the first masked ShapeView in editLayer,
 * under a frame overlay. Gallery pick, then crop, adds more photos as shapes. The shape and effect
 * lists change the tapped shape, and text and sticker screens add views to stickerLayer.
 * AppState.shapeItems links each ShapeView id to its original, base and masked bitmaps and mask
 * index, while selectedId and imageSelected pick the shape those edits go to. Confirm hides all
 * controls, captures both layers into AppState.finalBitmap and opens FinalActivity, after an
 * interstitial when one has loaded.
 */
package thm.dpmaker.santaclaus.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import thm.dpmaker.santaclaus.ShapeUtils.ShapeItem;
import thm.dpmaker.santaclaus.ShapeUtils.ShapeView;
import thm.dpmaker.santaclaus.StickUtils.ClipArt;
import thm.dpmaker.santaclaus.StickUtils.StickerTextView;
import thm.dpmaker.santaclaus.StickUtils.StickerView;
import thm.dpmaker.santaclaus.data.FrameLoader;
import thm.dpmaker.santaclaus.utils.AppState;
import thm.dpmaker.santaclaus.utils.BitmapLoader;
import thm.dpmaker.santaclaus.utils.ContextHelper;
import thm.dpmaker.santaclaus.utils.ImageResources;
import thm.dpmaker.santaclaus.utils.PathResolver;
import thm.dpmaker.santaclaus.utils.PrefsHelper;

public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Output and scaled mask of the latest applyShapeMask call. applyShapeMask returns
     * maskedBitmap itself, so when a call hits OutOfMemoryError or gets a null bitmap, the caller
     * receives whatever this field already held. The effect and shape handlers null both fields
     * once the result is wrapped in a drawable.
     */
    Bitmap maskedBitmap, maskBitmap;
    /**
     * Only configured and loaded when the isAdVisible resource is true. The confirm dialog checks
     * isLoaded before showing it, and otherwise opens FinalActivity directly.
     */
    private InterstitialAd interstitialAd;
    ContextHelper utilHelper;
    ImageView shapeBackButton, frameBackButton, effectBackButton, frameImageView;
    RelativeLayout editLayer, stickerLayer;
    LinearLayout navMenu, shapeMenu, frameMenu, effectMenu, opacityLayout;
    LinearLayout addButton, shapeButton, frameButton, effectButton, stickerButton, textButton, confirmButton;
    RecyclerView frameRecycler, shapeRecycler, effectRecycler;
    StickerTextView textSticker;
    ClipArt clipArt;
    SeekBar opacitySeekBar;
    ShapeView shapeView;
    Uri imageUri;
    e effectController;
    FrameAdapter frameAdapter;
    ShapeAdapter shapeAdapter;
    String pendingText = "";
    /**
     * The three "added" flags become true on the first shape, clip art or text and never go back,
     * and refreshOverlays does nothing until one is true. imageSelected is true only after a shape
     * is tapped, and the shape and effect menus and lists refuse to act while it is false.
     */
    boolean shapeAdded = false, clipArtAdded = false, textAdded = false, imageSelected = false;
    /**
     * shapeCount is incremented before use, so shapes get ids 1, 2, 3. clipArtCount and textCount
     * are post-incremented and start at 0. shapeIndex is never changed here, so each new shape
     * starts with mask 0. selectedFrame picks the frame shown first.
     */
    int selectedFrame = 0, shapeIndex = 0, shapeCount = 0, clipArtCount = 0, textCount = 0;
    /**
     * selectedId holds the id of the tapped shape, or -1 after the bare edit area is tapped. Its
     * starting value 0 matches no shape because shape ids start at 1. effectProgress records the
     * last value the effect controller reports.
     */
    int effectProgress, selectedId = 0, selectedIndex = 0, selectedFrameIndex = 0;
    /**
     * baseBitmap is the unmasked source for the next effect, set by addShape and by tapping a
     * shape. workingBitmap is the mutable copy an effect is drawn into. effectBitmap is the masked
     * result, dropped once the shape's drawable holds it.
     */
    Bitmap baseBitmap, workingBitmap, effectBitmap;
    /**
     * Filled by loadFrames on the loader task's thread and indexed by frame list position in
     * showFrame and FrameAdapter.
     */
    ArrayList<Bitmap> frameBitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView, so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(thm.dpmaker.santaclaus.R.layout.activity_edit);

        interstitialAd = new InterstitialAd(this);
        boolean isAdVisible = getResources().getBoolean(thm.dpmaker.santaclaus.R.bool.isAdVisible);
        if (isAdVisible) {
            interstitialAd.setAdUnitId(getString(thm.dpmaker.santaclaus.R.string.INTERSTIAL_AD_PUB_ID));
            // After an ad closes, FinalActivity opens and a fresh ad is requested, so a later
            // confirm can show one again.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(EditActivity.this, FinalActivity.class));
                    loadAd();
                }

                @Override
                public void onAdLoaded() {
                }
            });
            loadAd();
        }

        // bindViews must run before the loader task is started. onPostExecute runs later on the
        // main thread and uses the recyclers, layers and menus, and the layout managers below are
        // also set before then.
        this.utilHelper = new ContextHelper(this);
        bindViews();
        // Any exception while reading the extra or starting the task is only logged, and the
        // editor then stays without a photo.
        try {
            Intent intent = getIntent();

            if (intent != null) {
                imageUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                new ImageLoadTask(imageUri).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shape and frame pickers scroll sideways.
        shapeRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The effect list also scrolls sideways, built with the activity context instead of the
        // application context.
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);

    }

    private void loadAd() {
        // Called once at start and again from onAdClosed, so at most one request is pending after
        // each close.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    /**
     * Looks up every view once and sends clicks from all the nav buttons, the back buttons, the
     * menus and the edit layer background to onClick.
     */
    private void bindViews() {
        frameImageView = findViewById(thm.dpmaker.santaclaus.R.id.imageFrame);
        editLayer = findViewById(thm.dpmaker.santaclaus.R.id.relative_edit);
        stickerLayer = findViewById(thm.dpmaker.santaclaus.R.id.relative_stickerview);
        frameRecycler = findViewById(thm.dpmaker.santaclaus.R.id.recyclerViewFrame);
        shapeRecycler = findViewById(thm.dpmaker.santaclaus.R.id.recyclerViewShape);
        effectRecycler = findViewById(thm.dpmaker.santaclaus.R.id.recyclerViewEffect);
        navMenu = findViewById(thm.dpmaker.santaclaus.R.id.layout_navigation_menu);
        shapeMenu = findViewById(thm.dpmaker.santaclaus.R.id.layout_shape);
        frameMenu = findViewById(thm.dpmaker.santaclaus.R.id.layout_frame);
        effectMenu = findViewById(thm.dpmaker.santaclaus.R.id.layout_effect);
        opacityLayout = findViewById(thm.dpmaker.santaclaus.R.id.layout_opacity_shape);
        addButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_addNAVMENU);
        shapeButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_shapeNAVMENU);
        frameButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_frameNAVMENU);
        effectButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_effectNAVMENU);
        stickerButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_stickerNAVMENU);
        textButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_textNAVMENU);
        confirmButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_confirmNAVMENU);
        shapeBackButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_back_shape);
        frameBackButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_back_frame);
        effectBackButton = findViewById(thm.dpmaker.santaclaus.R.id.btn_back_effect);
        opacitySeekBar = findViewById(thm.dpmaker.santaclaus.R.id.seekbar_opacity_shape);
        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);
        navMenu.setOnClickListener(this);
        shapeMenu.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        editLayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch returns, so a click never falls through into the next case.
        switch (view.getId()) {
            case thm.dpmaker.santaclaus.R.id.btn_addNAVMENU:
                // Adding a photo drops the current selection first, so shape and effect taps need
                // a new tap on a shape afterwards.
                imageSelected = false;
                selectedIndex = 0;
                // AppState.shapeItems counts every shape, including the first photo, so with three
                // items the button only shows a message.
                if (AppState.shapeItems.size() == 3) {
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                    return;
                } else {
                    // The chain continues through onPermissionsGranted(200), openGallery (request
                    // 1), startCrop and the crop result in onActivityResult, which finally calls
                    // addShape.
                    requestStoragePermissions();
                    return;
                }
            case thm.dpmaker.santaclaus.R.id.btn_back_effect:
                // Each back button scrolls its list to the start, hides its menu and shows the nav
                // menu again.
                effectRecycler.scrollToPosition(0);
                effectMenu.setVisibility(View.GONE);
                navMenu.setVisibility(View.VISIBLE);
                return;
            case thm.dpmaker.santaclaus.R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameMenu.setVisibility(View.GONE);
                navMenu.setVisibility(View.VISIBLE);
                return;
            case thm.dpmaker.santaclaus.R.id.btn_back_shape:
                shapeRecycler.scrollToPosition(0);
                shapeMenu.setVisibility(View.GONE);
                navMenu.setVisibility(View.VISIBLE);
                return;
            // Opens a confirmation dialog built from the shared alert layout, with its checkbox
            // hidden.
            case thm.dpmaker.santaclaus.R.id.btn_confirmNAVMENU:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, thm.dpmaker.santaclaus.R.style.AlertNativeStyle);
                    View dialogView = LayoutInflater.from(this).inflate(thm.dpmaker.santaclaus.R.layout.native_dialoglayout, null);
                    CheckBox checkBox = dialogView.findViewById(thm.dpmaker.santaclaus.R.id.chk_deletecreation);
                    TextView titleView = dialogView.findViewById(thm.dpmaker.santaclaus.R.id.txt_titleAlert);
                    TextView messageView = dialogView.findViewById(thm.dpmaker.santaclaus.R.id.txt_titleMessage);
                    titleView.setText(thm.dpmaker.santaclaus.R.string.native_confirmationtitle);
                    messageView.setText(thm.dpmaker.santaclaus.R.string.native_confirmmessage);
                    checkBox.setVisibility(View.GONE);
                    // One params object with pixel margins (35 left, 2 top and bottom) is given to
                    // all three views, so they line up the same.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 35;
                    params.topMargin = 2;
                    params.bottomMargin = 2;
                    titleView.setLayoutParams(params);
                    messageView.setLayoutParams(params);
                    checkBox.setLayoutParams(params);
                    builder.setView(dialogView);
                    // Not cancelable, so only YES or CANCEL closes the dialog.
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Controls on shapes, stickers and clip art are hidden before the
                                // capture, so their handles do not appear in the final bitmap.
                                clearShapeSelection();
                                hideStickerControls();
                                clearClipArtSelection();
                                AppState.finalBitmap = AppState.captureLayers(editLayer, stickerLayer);
                                // When the ad shows, FinalActivity is started from onAdClosed
                                // instead of here, so it opens only once.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    startActivity(new Intent(EditActivity.this, FinalActivity.class));
                                }

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case thm.dpmaker.santaclaus.R.id.btn_effectNAVMENU:
                // With exactly one child in editLayer, or no shape tapped, the effect menu stays
                // closed. The same two checks guard the shape menu and both list callbacks.
                if (editLayer.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    navMenu.setVisibility(View.GONE);
                    effectMenu.setVisibility(View.VISIBLE);
                    return;
                }
            // The frame menu opens with no checks, because frames do not depend on a selected
            // shape.
            case thm.dpmaker.santaclaus.R.id.btn_frameNAVMENU:
                navMenu.setVisibility(View.GONE);
                frameMenu.setVisibility(View.VISIBLE);
                return;
            case thm.dpmaker.santaclaus.R.id.btn_shapeNAVMENU:
                if (editLayer.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!imageSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    navMenu.setVisibility(View.GONE);
                    shapeMenu.setVisibility(View.VISIBLE);
                    return;
                }
            case thm.dpmaker.santaclaus.R.id.btn_stickerNAVMENU:
                // Request code 3 brings back a category name and position, handled by addSticker.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                return;
            case thm.dpmaker.santaclaus.R.id.btn_textNAVMENU:
                // Controls are hidden before the text screen opens. Its result comes back under
                // request code 2.
                clearShapeSelection();
                clearClipArtSelection();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                return;
            case thm.dpmaker.santaclaus.R.id.relative_edit:
                // Tapping the bare edit area hides the opacity bar and deselects every shape. The
                // nav menu comes back only when neither the shape menu nor the frame menu is
                // visible.
                opacityLayout.setVisibility(View.GONE);
                // Opening the nav menu while the shape or frame menu is showing would stack two
                // menus, so it stays hidden then.
                if (shapeMenu.getVisibility() != View.VISIBLE && frameMenu.getVisibility() != View.VISIBLE) {
                    navMenu.setVisibility(View.VISIBLE);
                } else {
                    navMenu.setVisibility(View.GONE);
                }
                imageSelected = false;
                refreshOverlays();
                // -1 matches no shape id, so effect and shape list taps do nothing until a shape
                // is tapped again.
                setSelectedId(-1);
                return;
            // A tap on the sticker layer background only hides clip art controls.
            case thm.dpmaker.santaclaus.R.id.relative_stickerview:
                clearClipArtSelection();
                return;
            default:
                return;
        }
    }

    /**
     * Raw AsyncTask. onPreExecute shows a blocking progress dialog, doInBackground runs loadBitmap
     * off the main thread, and onPostExecute passes the result to onImageLoaded on the main
     * thread.
     */
    private class ImageLoadTask extends AsyncTask {
        ProgressDialog progressDialog;
        private Uri imageUri;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onImageLoaded((Bitmap) obj);
        }

        public ImageLoadTask(final Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable right after show, so a touch cannot dismiss it
            // while the image is loading.
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Loads frames first, then resolves imageUri's path through PathResolver into a Uri and
         * decodes it. Any exception, including one from decoding, gives null, which onImageLoaded
         * reports as an error.
         */
        protected Bitmap loadBitmap(Object... params) {
            Bitmap bitmap;
            try {
                loadFrames();
                bitmap = BitmapLoader.decodeUri(Uri.parse(PathResolver.resolve(getApplicationContext(), imageUri.getPath())));
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * Order matters here. showFrame needs frameBitmaps from loadFrames, and addShape sets
         * baseBitmap, which applyEffect needs before it builds the effect controller.
         */
        protected void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                showFrame(selectedFrame);
                addShape(bitmap);

                // The frame list gets an adapter only when frames were loaded. With an empty list
                // the frame menu shows no items.
                if (frameBitmaps.size() != 0) {
                    frameAdapter = new FrameAdapter(EditActivity.this);
                    frameRecycler.setAdapter(frameAdapter);
                }
                // The shape list is backed by the mask array itself, so a row's position is also
                // the mask index a tap applies.
                if (ImageResources.shapeMasks.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), ImageResources.shapeMasks);
                    shapeRecycler.setAdapter(shapeAdapter);
                }
                applyEffect();
                effectRecycler.setAdapter(effectController);
            } else {
                // On a failed load no shape is added and no list gets an adapter. The progress
                // dialog is still dismissed below.
                f.a(getApplicationContext(), thm.dpmaker.santaclaus.R.string.error_went_wrong);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Exceptions from the four checked types are logged, and frameBitmaps then keeps its last
     * value.
     */
    private void loadFrames() {
        try {
            if (false) {
                throw new IOException();
            } else if (false) {
                throw new NoSuchAlgorithmException();
            } else if (false) {
                throw new NoSuchPaddingException();
            } else if (false) {
                throw new InvalidKeyException();
            } else {
                // The fresh list is empty, so whatever FrameLoader.load returns becomes
                // frameBitmaps. This runs on the loader task's thread.
                frameBitmaps = new ArrayList<>();
                if (frameBitmaps.size() == 0) {
                    frameBitmaps = FrameLoader.load(getApplicationContext());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * position must be a valid index into frameBitmaps. An out-of-range index is caught and shown as
     * an error toast, and the current frame stays.
     */
    private void showFrame(int position) {
        try {
            // An empty list leaves the frame ImageView as it is.
            if (frameBitmaps.size() != 0) {
                frameImageView.setImageBitmap(frameBitmaps.get(position));
            }
        } catch (Exception e) {
            f.a(getApplicationContext(), thm.dpmaker.santaclaus.R.string.error_went_wrong);
        }
    }

    /**
     * Adds bitmap as a new masked shape in editLayer and records it in AppState.shapeItems under
     * the view's id. The tap listener it installs makes that shape the target of later shape and
     * effect edits.
     */
    private void addShape(final Bitmap bitmap) {
        clearShapeSelection();
        try {
            if (editLayer.getChildCount() != 0) {
                clearShapeSelection();
            }
            baseBitmap = bitmap;
            // The new shape uses the mask at shapeIndex, so the first mask, and the photo is cut
            // to that mask before it is shown.
            Bitmap shapedBitmap = applyShapeMask(shapeIndex, bitmap);
            // The opacity seek bar and every menu are handed to the view, which uses them when it
            // is selected.
            shapeView = new ShapeView(getApplicationContext(), shapedBitmap, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
            editLayer.addView(shapeView);
            // The count is raised before setId, so the first shape gets id 1. The same number goes
            // on the ShapeItem, and that match is how taps, the shape list and the effect callback
            // find the item.
            shapeCount++;
            shapeView.setId(shapeCount);
            ShapeItem shapeItem = new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setId(shapeCount);
            // The original bitmap is what the shape list re-masks. The base bitmap is what effects
            // start from, and at first both are the same photo.
            shapeItem.setOriginalBitmap(bitmap);
            shapeItem.setShapedBitmap(shapedBitmap);
            shapeItem.setShapeIndex(shapeIndex);
            shapeItem.setBaseBitmap(baseBitmap);
            AppState.shapeItems.add(shapeItem);
            shapeAdded = true;
            // Hides every control, so the new shape is added unselected.
            refreshOverlays();
            shapeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Selects this shape and hides all overlay controls. If the opacity bar is
                    // open, it is swapped back for the nav menu.
                    imageSelected = true;
                    refreshOverlays();
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navMenu.setVisibility(View.VISIBLE);
                    }
                    // Finds the item with the tapped view's id and makes its base bitmap and mask
                    // index current, so the next effect starts from that shape's pixels.
                    for (int i = 0; i < AppState.shapeItems.size(); i++) {
                        if (AppState.shapeItems.get(i).getId() == view.getId()) {
                            setSelectedId(view.getId());
                            ShapeItem shapeItem = AppState.shapeItems.get(i);
                            baseBitmap = shapeItem.getBaseBitmap();
                            selectedIndex = shapeItem.getShapeIndex();
                        }
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the effect controller only when baseBitmap exists. workingBitmap is first made as a
     * mutable ARGB_8888 copy, so effects can draw into it.
     */
    public void applyEffect() {
        try {
            if (baseBitmap != null) {
                if (workingBitmap == null) {
                    workingBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }
                effectController = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {

                    @Override
                    public void a(final int effectIndex) {
                        // Runs when an effect is picked. It repeats the menu's checks and then
                        // edits only the item whose id equals selectedId.
                        final int currentId = getSelectedId();
                        if (editLayer.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!imageSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else {
                            if (currentId != -1) {
                                for (int i = 0; i < AppState.shapeItems.size(); ++i) {
                                    if (AppState.shapeItems.get(i).getId() == currentId) {
                                        final ShapeItem shapeItem = AppState.shapeItems.get(i);
                                        if (EditActivity.this.workingBitmap != null) {
                                            // Each effect starts from a fresh copy of baseBitmap
                                            // instead of the previous effect's output. The result
                                            // becomes the item's base bitmap, which is what a later
                                            // tap on that shape loads, and is cut to its mask.
                                            EditActivity.this.workingBitmap = EditActivity.this.baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        }
                                        // Above 33 the effect call is skipped, so the shape shows
                                        // its base bitmap re-masked with no change.
                                        if (effectIndex <= 33) {
                                            EffectFragment.a(effectIndex, EditActivity.this.workingBitmap);
                                        }
                                        // The effect result replaces the item's base bitmap in
                                        // place.
                                        AppState.shapeItems.get(i).setBaseBitmap(EditActivity.this.workingBitmap);
                                        // The result is cut to the item's current mask, so the
                                        // effect follows the shape the user chose.
                                        EditActivity.this.effectBitmap = EditActivity.this.applyShapeMask(shapeItem.getShapeIndex(), EditActivity.this.workingBitmap);
                                        final BitmapDrawable background = new BitmapDrawable(getResources(), EditActivity.this.effectBitmap);
                                        final ImageView imageView = shapeItem.getImageView();
                                        // The background is cleared and then set, so the view
                                        // drops the old drawable. Alpha comes from the seek bar's
                                        // current progress, so the effect keeps the opacity
                                        // already chosen.
                                        imageView.setBackground(null);
                                        imageView.setBackground(background);
                                        imageView.getBackground().setAlpha(EditActivity.this.opacitySeekBar.getProgress());
                                        imageView.invalidate();
                                        // Only the fields are cleared. The drawable still holds
                                        // the bitmap it was given.
                                        if (EditActivity.this.effectBitmap != null) {
                                            EditActivity.this.effectBitmap = null;
                                            EditActivity.this.maskedBitmap = null;
                                            EditActivity.this.maskBitmap = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, thm.dpmaker.santaclaus.R.color.colorWhite, thm.dpmaker.santaclaus.R.color.colorWhite, 100, false);
                // Records every progress value the controller reports in effectProgress.
                effectController.a(new e.b() {
                    @Override
                    public void a(final int effectProgress) {
                        EditActivity.this.effectProgress = effectProgress;
                    }
                });
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Picks an image from external storage under request code 1. If the picker cannot start, an
     * error message is shown.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), thm.dpmaker.santaclaus.R.string.error_went_wrong);
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(final int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Lists shape masks horizontally, with one row for each entry of shapeIcons, the array passed
     * in. Thumbnails come from ImageResources.shapeThumbnails at the same position, so that array
     * must be at least as long.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        private Context context;
        private Integer[] shapeIcons;

        public ShapeAdapter(Context context, Integer[] shapeIcons) {
            this.context = context;
            this.shapeIcons = shapeIcons;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ShapeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(thm.dpmaker.santaclaus.R.layout.gallery_shape_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder shapeViewHolder, int position) {
            // Glide loads the thumbnail resource for this position, fitted to the row's image
            // view.
            Glide.with(context).load(ImageResources.shapeThumbnails[position]).fitCenter().into(shapeViewHolder.thumbnail);
            shapeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // Same checks as the menu. Only the item whose id equals selectedId gets
                        // the new mask.
                        final int currentId = getSelectedId();
                        if (editLayer.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!imageSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else {
                            if (currentId != -1) {
                                for (int i = 0; i < AppState.shapeItems.size(); ++i) {
                                    if (AppState.shapeItems.get(i).getId() == currentId) {
                                        final ShapeItem item = AppState.shapeItems.get(i);
                                        // The adapter position becomes the item's mask index,
                                        // since row p shows mask p.
                                        AppState.shapeItems.get(i).setShapeIndex(shapeViewHolder.getAdapterPosition());
                                        // The original bitmap is masked, not the base bitmap. The
                                        // shape therefore shows the unedited photo in the new
                                        // shape, while the item's base bitmap still holds any
                                        // effect.
                                        final Bitmap shapedBitmap = EditActivity.this.applyShapeMask(item.getShapeIndex(), item.getOriginalBitmap());
                                        final ImageView imageView = item.getImageView();
                                        imageView.setBackground(null);
                                        imageView.setBackground(new BitmapDrawable(getResources(), shapedBitmap));
                                        // Alpha comes from the seek bar's current progress, so a
                                        // reshaped image keeps the opacity already chosen.
                                        imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                        if (maskedBitmap != null) {
                                            maskedBitmap = null;
                                            EditActivity.this.maskBitmap = null;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError outOfMemoryError) {
                        outOfMemoryError.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shapeIcons.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            ShapeViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(thm.dpmaker.santaclaus.R.id.gallery_shape_imageview);
            }
        }
    }

    /**
     * Shows one scaled thumbnail for each frame bitmap. It keeps the frameBitmaps list that exists
     * when it is constructed, so a later reassignment of the field does not reach it.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Context context;
        ArrayList<Bitmap> frameList;

        public FrameAdapter(final Context context) {
            this.context = context;
            frameList = EditActivity.this.frameBitmaps;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(thm.dpmaker.santaclaus.R.layout.gallery_frame_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder viewHolder, final int position) {
            PrefsHelper.getBoolean(getApplicationContext(), "rateus_status", false);
            // Each bind makes a new 250x100 thumbnail without filtering, whatever the frame's own
            // aspect ratio.
            Bitmap bitmap = Bitmap.createScaledBitmap(frameList.get(position), 250, 100, false);
            viewHolder.thumbnail.setImageBitmap(bitmap);
            // The rating overlay is hidden on every row.
            viewHolder.ratingLayout.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap records the position and shows that frame over the edit area at once.
                    selectedFrameIndex = position;
                    showFrame(position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return frameList.size();
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            LinearLayout ratingLayout;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(thm.dpmaker.santaclaus.R.id.gallery_frame_imageview);
                ratingLayout = view.findViewById(thm.dpmaker.santaclaus.R.id.layout_rateframe);
            }
        }
    }

    /**
     * Returns the bitmap cut to the shape of mask maskIndex. The mask is scaled to the bitmap's size
     * and drawn with DST_IN. The result keeps the photo's pixels only where the mask is opaque, each
     * pixel's alpha multiplied by the mask's alpha: a half-transparent mask pixel (alpha 128) over
     * an opaque photo pixel gives alpha 128.
     */
    private Bitmap applyShapeMask(final int maskIndex, final Bitmap bitmap) {
        // With a null bitmap nothing is drawn, and the method returns maskedBitmap as it already
        // was.
        if (bitmap != null) {
            try {
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                // The output matches the photo's size and has an alpha channel, so pixels cut away
                // by the mask become transparent.
                maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The mask is stretched to the photo's exact size, so its aspect ratio is not
                // kept. For example, a square mask on a 1000x500 photo becomes 1000x500.
                maskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        ImageResources.shapeMasks[maskIndex]), width, height, true);
                final Canvas canvas = new Canvas(maskedBitmap);
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The photo is drawn first as the destination, then the mask as the source. With
                // DST_IN, only the photo's pixels survive, scaled by the mask's alpha.
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        return maskedBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick, or a cancelled text or sticker screen, is ignored.
        if (requestCode == 1) {
            // A cancelled pick or cancelled text or sticker screen is ignored.
            if (resultCode == RESULT_OK) {
                try {
                    // A picked image is not added yet. It goes to the crop screen first.
                    startCrop(intent.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The extras from AddtextActivity default to 0 or false when absent. A 0 typeface
                // position selects the first font.
                addText(intent.getStringExtra("TEXT"), intent.getIntExtra("TEXT_COLOR", 0), intent.getIntExtra("TEXT_TYPEFACE_POS", 0), intent.getIntExtra("TEXT_PATTERN_POS", 0), intent.getBooleanExtra("TEXT_PATTERN_ENABLED", false), intent.getIntExtra("TEXT_SHADER_POS", 0), intent.getBooleanExtra("TEXT_SHADER_ENABLED", false));
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The category name and position select the drawable in addSticker.
            addSticker(intent.getStringExtra("CATAGORY_NAME"), intent.getIntExtra("SELECT_SMILEY_POSITION", 0));
        }
        // Checked outside the chain above. A successful crop becomes a new shape, and the crop
        // screen's error code shows an error.
        if (requestCode == CropImage.REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(intent);
            if (resultCode == RESULT_OK) {
                try {
                    // The cropped image's path is resolved through PathResolver and decoded. The
                    // result becomes a new shape, and a decode failure is only logged.
                    addShape(BitmapLoader.decodeUri(Uri.parse(PathResolver.resolve(getApplicationContext(), result.c().getPath()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.RESULT_ERROR_CODE) {
                Toast.makeText(this, thm.dpmaker.santaclaus.R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Category must be "1" to "8", and position must index that category's array. Any other
     * category leaves drawableId null, and unboxing it throws. That exception, or an out-of-range
     * index, is logged and no sticker is added.
     */
    private void addSticker(String category, int position) {
        try {
            Integer drawableId = null;
            // The categories are digit strings, so ignoring case has no effect. A null category
            // throws inside the try and is logged.
            if (category.equalsIgnoreCase("1")) {
                drawableId = ImageResources.categoryIcons1[position];
            } else if (category.equalsIgnoreCase("2")) {
                drawableId = ImageResources.categoryIcons2[position];
            } else if (category.equalsIgnoreCase("3")) {
                drawableId = ImageResources.categoryIcons3[position];
            } else if (category.equalsIgnoreCase("4")) {
                drawableId = ImageResources.categoryIcons4[position];
            } else if (category.equalsIgnoreCase("5")) {
                drawableId = ImageResources.categoryIcons5[position];
            } else if (category.equalsIgnoreCase("6")) {
                drawableId = ImageResources.categoryIcons6[position];
            } else if (category.equalsIgnoreCase("7")) {
                drawableId = ImageResources.categoryIcons7[position];
            } else if (category.equalsIgnoreCase("8")) {
                drawableId = ImageResources.categoryIcons8[position];
            }


            // The resource id is unboxed here, after the category chain above.
            addClipArt(ContextCompat.getDrawable(getApplicationContext(), drawableId));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hides the controls of each StickerView child of stickerLayer. Other child types are skipped.
     */
    public void hideStickerControls() {
        try {
            for (int i = 0; i < stickerLayer.getChildCount(); i++) {
                if (stickerLayer.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerLayer.getChildAt(i)).setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * typefacePos indexes AppState.fontPaths, whose files are read from the assets "style/" folder.
     * The pattern and shader positions and flags are passed on as the choices from AddtextActivity.
     */
    private void addText(String text, int textColor, int typefacePos, int patternPos, boolean patternEnabled, int shaderPos, boolean shaderEnabled) {
        try {
            // A new text sticker is made each time. The field keeps only the most recent one.
            textSticker = new StickerTextView(this, opacitySeekBar,
                    opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);

            textSticker.setText(text);
            textSticker.setTextColor(textColor);
            // An index outside AppState.fontPaths or a missing asset throws. The exception is
            // logged and no text is added.
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.fontPaths[typefacePos]));
            textSticker.setShader(patternPos, patternEnabled);
            textSticker.setColorCombinationShaderAddText(shaderPos, shaderEnabled);
            // A fixed 400x250 pixel box, centred in stickerLayer.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayer.addView(textSticker, layoutParams);
            // Text ids count from 0, separate from clip art ids, which also start at 0.
            textSticker.setId(textCount++);
            textAdded = true;
            // A new text drops the shape selection and hides all overlay controls.
            imageSelected = false;
            refreshOverlays();
            textSticker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the text deselects any shape and hides all controls. If the opacity
                    // bar is open, the nav menu replaces it.
                    imageSelected = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the crop screen for uri. The result is handled in onActivityResult under
     * CropImage.REQUEST_CODE.
     */
    public void startCrop(Uri uri) {
        CropImage.a(uri).a(CropImageView.c.ON).c(true).a(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 200 is the code used by requestStoragePermissions, so only the add button's request
        // opens the gallery.
        if (requestCode == 200) {
            openGallery();
        }
    }

    @Override
    public void requestStoragePermissions() {
        // Asks for both read and write storage permissions together. onPermissionsGranted or
        // onPermissionsDenied then receives code 200.
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    public void onBackPressed() {
        // super handles the back press, then finish ends the activity.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            frameAdapter = new FrameAdapter(this);
            // When the rateus_status preference is true, the frame list returns to its first item
            // on every resume.
            if (PrefsHelper.getBoolean(getApplicationContext(), "rateus_status", false)) {
                frameRecycler.scrollToPosition(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Adds a clip art view holding mainImage to stickerLayer, ids from clipArtCount starting at 0.
     * A tap on it deselects shapes and hides all controls.
     */
    private void addClipArt(final Drawable mainImage) {
        try {
            clipArt = new ClipArt(this, mainImage, opacitySeekBar, navMenu, opacityLayout, shapeMenu, frameMenu, effectMenu);
            stickerLayer.addView(clipArt);
            imageSelected = false;
            clipArtAdded = true;
            clipArt.setId(clipArtCount++);
            refreshOverlays();
            clipArt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    imageSelected = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navMenu.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Hides controls on shapes, clip art and sticker views once anything has been added. Before
     * that there is nothing to hide.
     */
    private void refreshOverlays() {
        if (textAdded || shapeAdded || clipArtAdded) {
            clearShapeSelection();
            clearClipArtSelection();
            hideStickerControls();
        }
    }

    /**
     * Hides the controls of each ShapeView in editLayer. Other children, such as the frame image,
     * are skipped.
     */
    public void clearShapeSelection() {
        for (int i = 0; i < editLayer.getChildCount(); i++) {
            if (editLayer.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayer.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * Hides the controls of each ClipArt in stickerLayer. Other children are left alone.
     */
    public void clearClipArtSelection() {
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            if (stickerLayer.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayer.getChildAt(i)).hideControls();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppState.shapeItems is shared static state, so it is emptied here so a later
        // EditActivity starts with no items and the three-photo limit counts afresh. When it is
        // already empty, the frames and bitmaps are left as they are.
        if (AppState.shapeItems.size() != 0) {
            AppState.shapeItems.clear();
            frameBitmaps.clear();
            baseBitmap = null;
            workingBitmap = null;
            imageSelected = false;
            selectedIndex = 0;
        }
    }
}
