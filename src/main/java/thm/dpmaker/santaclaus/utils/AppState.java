package thm.dpmaker.santaclaus.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import thm.dpmaker.santaclaus.ShapeUtils.PatternShape;
import thm.dpmaker.santaclaus.ShapeUtils.ShapeItem;

/**
 * State shared by the screens of one process: the fonts and patterns of the text screens, the
 * editor's photos, and the flattened picture that FinalActivity shows.
 */
public class AppState {

    /** Font files under assets/style/; index 0 is the add-text preview's start font. */
    public static final String[] styleFonts = {
            "DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf", "DejaVuSerif-Italic.ttf",
            "DejaVuSansCondensed-Bold.ttf", "DejaVuSans-ExtraLight.ttf"
    };
    /** The editor reads the add-text screen's font index here: the same list as styleFonts. */
    public static final String[] fontPaths = styleFonts;
    /** Filled once by AddtextActivity; its order gives the pattern positions. */
    public static final ArrayList<PatternShape> patterns = new ArrayList<>();
    /** The editor's photos, emptied by EditActivity.onDestroy. */
    public static final ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    public static Bitmap finalBitmap;

    /** Decodes resId at the largest power-of-two reduction that still covers reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * One bitmap of the edit area as shown: the photos of editLayer, then the frame and stickers
     * of stickerLayer, which lies over it.
     */
    public static Bitmap captureLayers(RelativeLayout editLayer, RelativeLayout stickerLayer) {
        Bitmap bitmap = Bitmap.createBitmap(editLayer.getWidth(), editLayer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        editLayer.draw(canvas);
        canvas.translate(stickerLayer.getLeft() - editLayer.getLeft(), stickerLayer.getTop() - editLayer.getTop());
        stickerLayer.draw(canvas);
        return bitmap;
    }
}
