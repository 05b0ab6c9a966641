// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which can't be had here.
// Starts CropImageActivity (pick an image, crop it) for a result and reads the cropped image's Uri from that result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    /** Request code of the result delivered to the fragment's onActivityResult. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y";
    static final String EXTRA_FIX_ASPECT_RATIO = "com.theartofdev.edmodo.cropper.FIX_ASPECT_RATIO";
    static final String EXTRA_GUIDELINES = "com.theartofdev.edmodo.cropper.GUIDELINES";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";

    private CropImage() {
    }

    /** A builder for a crop that first lets the user pick the image. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result in a CropImageActivity result intent, or null when there is none. */
    @SuppressWarnings("deprecation")
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        return uri == null ? null : new ActivityResult(uri);
    }

    public static final class ActivityBuilder {
        private CropImageView.Guidelines guidelines;
        private int aspectX;
        private int aspectY;
        private boolean fixAspectRatio;

        ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** The width:height ratio of the crop (used when setFixAspectRatio(true)). */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("aspect ratio values must be positive");
            }
            // The library also turns on the fixed ratio here; in this stub the ratio is used only
            // after setFixAspectRatio(true).
            this.aspectX = aspectRatioX;
            this.aspectY = aspectRatioY;
            return this;
        }

        /** True: the image is centre-cropped to the aspect ratio; false: it is kept whole. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        /** Starts CropImageActivity; the fragment gets the result with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        @SuppressWarnings("deprecation")
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            // The library draws these guidelines on its crop overlay; this stub's
            // CropImageActivity never reads this extra.
            if (guidelines != null) intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** A file:// Uri of the cropped JPEG in the app's cache dir. */
        public Uri getUri() {
            return uri;
        }
    }
}
