/*
 * Stand-in for the image cropper, which can't be had here: the crop screen. It shows the picked
 * image and, on Crop, writes the crop (a centred square when the aspect ratio is fixed) into the
 * app's cache and returns its Uri; an image that can't be read returns result code 204.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = decode(getIntent().getData());
        if (source == null) {
            setResult(CropImage.RESULT_ERROR_CODE);
            finish();
            return;
        }
        CropImageView imageView = new CropImageView(this);
        imageView.setImageBitmap(source);
        String guidelines = getIntent().getStringExtra(CropImage.EXTRA_GUIDELINES);
        imageView.setGuidelines(CropImageView.c.valueOf(guidelines == null ? "OFF" : guidelines));
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cropButton);
        setContentView(layout);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The crop here is always the whole image or, with a fixed aspect ratio, the largest centred
     * square, with nothing for the user to adjust; the public image cropper instead lets the user
     * move and resize a crop window over the image before cropping.
     */
    void crop() {
        Bitmap cropped = source;
        if (getIntent().getBooleanExtra(CropImage.EXTRA_FIXED_ASPECT_RATIO, false)) {
            int side = Math.min(source.getWidth(), source.getHeight());
            cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.RESULT_ERROR_CODE);
        }
        finish();
    }
}
