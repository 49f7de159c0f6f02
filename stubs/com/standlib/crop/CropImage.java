/*
 * Stand-in for the image cropper, which can't be had here: a small working replacement that
 * starts CropImageActivity for request code 203 and reads back the cropped image's Uri.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int REQUEST_CODE = 203;
    public static final int RESULT_ERROR_CODE = 204;
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_GUIDELINES";
    static final String EXTRA_FIXED_ASPECT_RATIO = "CROP_IMAGE_FIXED_ASPECT_RATIO";
    static final String EXTRA_RESULT = "CROP_IMAGE_RESULT";

    private CropImage() {
    }

    /** A builder for the crop screen of the image at uri. */
    public static ActivityBuilder a(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result, or null for a null intent. */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.c guidelines = CropImageView.c.OFF;
        private boolean fixedAspectRatio;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder a(CropImageView.c guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder c(boolean fixedAspectRatio) {
            this.fixedAspectRatio = fixedAspectRatio;
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            intent.putExtra(EXTRA_FIXED_ASPECT_RATIO, fixedAspectRatio);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The Uri of the cropped image file. */
        public Uri c() {
            return uri;
        }
    }
}
