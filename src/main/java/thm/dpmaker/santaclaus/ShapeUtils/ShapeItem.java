package thm.dpmaker.santaclaus.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What EditActivity keeps of one photo: its view, its id (the view's id), the photo as picked,
 * the photo cut to its mask, the photo that effects start from, and the mask's index.
 */
public class ShapeItem {

    private ImageView imageView;
    private int id;
    private Bitmap originalBitmap;
    private Bitmap shapedBitmap;
    private Bitmap baseBitmap;
    private int shapeIndex;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setShapedBitmap(Bitmap shapedBitmap) {
        this.shapedBitmap = shapedBitmap;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public void setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }
}
