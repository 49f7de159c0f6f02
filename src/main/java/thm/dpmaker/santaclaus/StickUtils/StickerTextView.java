/*
 * Puts a centred, black TextView of size 40 into a StickerView as its main view, and the setters
 * then change its text, colour, font or paint shader. A shader set by setShader or
 * setColorCombinationShaderAddText paints the text in place of its colour. It stays on the text's
 * paint until another shader replaces it, since a call with enabled false leaves the paint as it
 * is.
 */
package thm.dpmaker.santaclaus.StickUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import thm.dpmaker.santaclaus.utils.AppState;
import thm.dpmaker.santaclaus.utils.ColorPalettes;

/**
 * A text sticker: the text from the add-text screen in its font, painted in its colour, or with
 * its pattern or gradient as AddtextActivity shows them.
 */
public class StickerTextView extends StickerView {

    private final TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navMenu,
                           LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // TextView.setTextSize(float) counts in scaled pixels.
        textView.setTextSize(40);
        textView.setTextColor(Color.BLACK);
        setMainView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** 0 means that no colour was picked: the text keeps its colour. */
    public void setTextColor(int color) {
        // The colour value 0 is also fully transparent black, so that colour can't be set through
        // this method.
        if (color != 0) {
            textView.setTextColor(color);
        }
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Tiles pattern patternIndex of AppState.patterns into the text, when enabled. */
    public void setShader(int patternIndex, boolean enabled) {
        if (enabled) {
            // patternIndex must lie within AppState.patterns, which AddtextActivity fills; the two
            // REPEAT modes tile the bitmap across and down the whole text.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppState.patterns.get(patternIndex).getDrawableId());
            textView.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** Paints the text with gradient gradientIndex (0-13, as on the add-text screen), when enabled. */
    public void setColorCombinationShaderAddText(int gradientIndex, boolean enabled) {
        if (enabled) {
            // The order here fixes what each index means: 0 is the seven-colour rainbow, 1 yellow
            // to orange, and so on to 13, cyan to light green; an index outside 0 to 13 throws
            // ArrayIndexOutOfBoundsException.
            int[][] palettes = {ColorPalettes.getRainbowColors(), ColorPalettes.getYellowOrangeColors(),
                    ColorPalettes.getRedBlueColors(), ColorPalettes.getOrangePinkColors(),
                    ColorPalettes.getTealGreyColors(), ColorPalettes.getCyanBlueColors(),
                    ColorPalettes.getYellowGreenColors(), ColorPalettes.getLtBlueGreenColors(),
                    ColorPalettes.getDpOrangeBlueGreyColors(), ColorPalettes.getDpOrangePurpleColors(),
                    ColorPalettes.getTealPinkColors(), ColorPalettes.getPurpleOrangeColors(),
                    ColorPalettes.getTealLightBlueColors(), ColorPalettes.getCyanLightGreenColors()};
            // With null positions the palette's colours are spread evenly over 150 px of height,
            // and MIRROR reflects that run beyond it, so text taller than 150 px runs back through
            // the colours.
            Shader shader = new LinearGradient(0, 0, 0, 150, palettes[gradientIndex], null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180f);
            shader.setLocalMatrix(matrix);
            textView.getPaint().setShader(shader);
        }
    }
}
