/*
 * Loads a content image with three reads of the same uri: one for the size only, one for the
 * sampled decode and one for the EXIF orientation, followed by a MediaStore lookup when needed.
 * Sampling cuts memory in powers of two, then one matrix applies the exact scale down to maxSide
 * and the rotation in a single createBitmap.
 */
package com.weltalix.faceflag.collage.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helper with no instance state.
 */
public class AdjustBitmap {

    /**
     * Decodes the image at uri with the largest power-of-two sample size that keeps its longer side
     * at least maxSide (maxSide > 0), scales it down to maxSide and turns it upright by its EXIF
     * orientation, or by the MediaStore one when EXIF has none. Returns null when it cannot be
     * decoded.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A size of zero or less means the stream could not be read as an image.
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the sampled long side stays at least maxSide; longSide
        // 4000 and maxSide 1000 give 4, decoding about 1000 pixels.
        while (longSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }

        int degrees;
        try (InputStream in = resolver.openInputStream(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        // The MediaStore column is read only for MediaStore uris and only when EXIF gave no turn.
        if (degrees == 0 && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    degrees = cursor.getInt(0);
                }
            }
        }

        Matrix matrix = new Matrix();
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            matrix.postScale((float) maxSide / longer, (float) maxSide / longer);
        }
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // With no scale and no turn the decoded bitmap is returned as it is, without a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
