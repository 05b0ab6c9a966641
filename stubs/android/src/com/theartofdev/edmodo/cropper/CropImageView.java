// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which can't be had here.
// Only the crop-overlay option the app passes; the stand-in crops without an interactive overlay.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** When to draw the rule-of-thirds guidelines over the crop window. */
    public enum Guidelines {
        /**
         * Only ON here; the library also has OFF and ON_TOUCH.
         */
        ON
    }
}
