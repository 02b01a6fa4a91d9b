/*
 * Loads a bitmap from a content Uri or from a file, using the Uri when both are set. It rotates
 * the image upright and center-crops it toward a 4:5 width-to-height ratio. For a Uri, the
 * rotation comes from the MediaStore orientation column, and for a file it comes from EXIF.
 * Decoding is delegated to MainFragment helpers, which receive the screen size. The context, Uri
 * and file references are cleared after loading and again in release.
 */
package com.weltalix.faceflag.tasks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.weltalix.faceflag.fragments.MainFragment;

import java.io.File;

public class LoadBitmapFromUriTask extends AbstractTask<Void, Void, Bitmap> {

    Context mContext;
    private Uri mUri;
    private File mFile;

    int mScreenWidth;
    int mScreenHeight;

    public LoadBitmapFromUriTask(Context context, Uri uri, File file, int screenWidth, int screenHeight) {
        super();
        mContext = context;
        mUri = uri;
        mFile = file;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mUri = null;
        mFile = null;
    }

    @Override
    public Bitmap onBackground() {
        Bitmap result;
        int orientation = 0;

        if (mUri != null) {
            try {
                // If the query fails or returns no row, orientation stays 0 and the image is left
                // unrotated; errors here never stop the decode that follows.
                Cursor cursor = mContext.getContentResolver().query(mUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        orientation = cursor.getInt(0);
                    }
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ignored) {
            }

            result = MainFragment.getBitmapFromUri(mContext.getContentResolver(), mUri, mScreenWidth, mScreenHeight);

        } else if (mFile != null) {
            try {
                // Unknown or mirrored EXIF tags, and unreadable files, leave orientation at 0.
                orientation = exifOrientationToDegrees(new ExifInterface(mFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
            }
            result = MainFragment.getBitmapFromFile(mFile, mScreenWidth, mScreenHeight);
        } else {
            result = null;
        }

        if (result != null) {
            if (orientation != 0) {
                Matrix m = new Matrix();
                m.preRotate(orientation);
                // Rotating by 90 or 270 degrees swaps width and height, so the crop sizes below
                // are measured after rotation.
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m, true);
            }
            int width = result.getWidth();
            int height = result.getHeight();

            // This trims the width to 0.8 of the height, centered. For example, 1000x1000 gives
            // newWidth 800 and startX 100, which keeps 800 columns. If createBitmap fails, the
            // uncropped bitmap is kept.
            int newWidth = (int) (height * 0.8f);
            if (newWidth < width) {
                int startX = (width - newWidth) / 2;
                int endX = startX + newWidth;
                try {
                    result = Bitmap.createBitmap(result,
                            startX,
                            0,
                            endX > result.getWidth() ? result.getWidth() - startX : newWidth,
                            height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            width = result.getWidth();
            height = result.getHeight();
            // This trims the height to 1.25 times the width, centered. For example, 800x1600 gives
            // newHeight 1000 and startY 300. The 800x1000 result of the earlier example is left
            // alone, since 1000 is not less than 1000.
            int newHeight = (int) (width * 1.25f);
            if (newHeight < height) {
                int startY = (height - newHeight) / 2;
                int endY = startY + newHeight;
                try {
                    result = Bitmap.createBitmap(result,
                            0,
                            startY,
                            width,
                            endY > result.getHeight() ? result.getHeight() - startY : newHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clearing these after the work lets the context be collected even if release is never
        // called.
        mContext = null;
        mUri = null;
        mFile = null;

        return result;
    }

    /**
     * Only the three pure rotation tags map to degrees; every other value returns 0.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
