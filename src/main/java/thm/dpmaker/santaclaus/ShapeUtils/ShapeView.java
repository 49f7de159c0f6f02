package thm.dpmaker.santaclaus.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import thm.dpmaker.santaclaus.StickUtils.StickerView;

/**
 * One photo of the editor, cut to its shape: the shaped bitmap is its image view's background,
 * which EditActivity swaps when the shape or an effect changes. It starts at the photo's
 * proportions, at most three quarters of the screen wide or high.
 */
public class ShapeView extends StickerView {

    private final ImageView imageView;

    public ShapeView(Context context, Bitmap shaped, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(context.getResources(), shaped));
        setMainView(imageView);
        float maxSide = context.getResources().getDisplayMetrics().widthPixels * 0.75f;
        float scale = Math.min(1f, maxSide / Math.max(shaped.getWidth(), shaped.getHeight()));
        setLayoutParams(new LayoutParams(Math.round(shaped.getWidth() * scale), Math.round(shaped.getHeight() * scale)));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void hideControls() {
        setControlItemsHidden();
    }

    @Override
    protected void applyOpacity(int alpha) {
        imageView.getBackground().setAlpha(alpha);
    }
}
