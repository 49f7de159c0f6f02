package thm.dpmaker.santaclaus.ShapeUtils;

/**
 * One text pattern: the drawable that AddtextActivity and StickerTextView tile into the text.
 */
public class PatternShape {

    private final int drawableId;

    public PatternShape(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
