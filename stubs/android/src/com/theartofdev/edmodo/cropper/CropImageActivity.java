// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which can't be had here.
// Lets the user pick an image (ACTION_GET_CONTENT, image/*), centre-crops it to the aspect ratio asked, returns a JPEG's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";
    private static final int PICK_IMAGE_REQUEST = 200;
    /** Longest side, in pixels, an image is decoded at (larger ones are subsampled). */
    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only the system content picker is started here, with no camera option, whereas the
            // library's activity offers a chooser of gallery and camera sources and then shows its
            // crop screen.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, PICK_IMAGE_REQUEST);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no image picker", e);
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) return;
        Uri picked = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Uri cropped = crop(picked);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, cropped));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot crop " + picked, e);
            // A failed crop ends as RESULT_CANCELED with no error attached, whereas the library
            // reports failures with its own error result code and the exception in the result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes the image upright, centre-crops it to the ratio asked and writes it as a JPEG. */
    private Uri crop(Uri source) throws IOException {
        Bitmap image = decode(source);
        Intent request = getIntent();
        int aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        // The crop is taken automatically as the largest centred region of the asked ratio, with
        // no overlay for the user to move or resize, unlike the library's interactive crop view; a
        // 2000x1500 bitmap at 1:1 keeps its centre 1500x1500.
        if (request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false) && aspectX > 0 && aspectY > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            int cropWidth = width;
            int cropHeight = height;
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = Math.max(1, (int) Math.round((double) height * aspectX / aspectY));
            } else {
                cropHeight = Math.max(1, (int) Math.round((double) width * aspectY / aspectX));
            }
            image = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        File out = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!image.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("JPEG encoding failed");
            }
        }
        return Uri.fromFile(out);
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap image;
        try (InputStream in = open(source)) {
            image = BitmapFactory.decodeStream(in, null, options);
        }
        if (image == null) throw new IOException("not an image: " + source);
        int degrees = rotation(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        }
        return image;
    }

    /** Clockwise rotation from the image's EXIF orientation (JPEGs from cameras). */
    private int rotation(Uri source) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return 0;
        try (InputStream in = open(source)) {
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private InputStream open(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) throw new IOException("cannot open " + source);
        return in;
    }
}
