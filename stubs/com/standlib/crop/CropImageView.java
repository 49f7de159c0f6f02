/*
 * Stand-in for the image cropper, which can't be had here: the view of the crop screen, which
 * shows the image and, with guidelines ON, a grid of thirds over it.
 */
package com.standlib.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** Guidelines. */
    public enum c {
        OFF, ON
    }

    private final Paint paint = new Paint();
    private c guidelines = c.OFF;

    public CropImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    void setGuidelines(c guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidelines == c.ON) {
            for (int i = 1; i < 3; i++) {
                float x = getWidth() * i / 3f;
                float y = getHeight() * i / 3f;
                canvas.drawLine(x, 0, x, getHeight(), paint);
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
    }
}
