/*
 * Wraps the given drawable in an image view, makes it the sticker's main view, and sizes the
 * sticker as a square; moving, resizing and opacity come from StickerView.
 */
package thm.dpmaker.santaclaus.StickUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A clip-art sticker: the picked drawable, movable and resizable, a third of the screen wide at
 * first.
 */
public class ClipArt extends StickerView {

    /**
     * Takes navMenu before opacityLayout, unlike ShapeView and StickerTextView, and hands both to
     * the base in the base's order.
     */
    public ClipArt(Activity activity, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navMenu,
                   LinearLayout opacityLayout, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(activity, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(drawable);
        setMainView(imageView);
        // Integer division of the screen width, so a 1080 px wide screen gives a 360 x 360 sticker
        // whatever the drawable's proportions.
        int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
        setLayoutParams(new LayoutParams(side, side));
    }

    public void hideControls() {
        setControlItemsHidden();
    }
}
