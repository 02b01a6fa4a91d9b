/*
 * Saves bitmaps as JPEG files and then passes them on, either to the media scanner so they show up
 * in the gallery or to a share chooser through a content URI. Both save paths compress the whole
 * bitmap into memory first and then write the bytes to the given file.
 */
package com.weltalix.faceflag.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoUtils {

    public static void addToGallery(Context context, File file) {
        addToGallery(context, Uri.fromFile(file));

    }

    /**
     * Asks the media scanner, through a broadcast, to index the file at this URI; with a null
     * context nothing is sent.
     */
    public static void addToGallery(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        intent.setData(uri);

        if (null != context) {
            context.sendBroadcast(intent);
        }
    }


    /**
     * save the bitmap as JPEG into the file and add it to the gallery
     *
     * @param context
     * @param file
     * @param share_bitmap
     * @return false when nothing was written
     */
    public static boolean savePhotoWithFlag(Context context, File file, Bitmap share_bitmap) {
        if (file != null) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 100 is the top of the 0..100 JPEG range.
                share_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();
                fileOutputStream.write(bitmapdata);
                fileOutputStream.close();

                addToGallery(context, file);
                // Returns true only after the bytes are written and the scan is requested; a null
                // file or any exception gives false.
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * share
     *
     * @param context
     * @param file
     * @param shareBitmap
     */
    public static void share(Context context, File file, Bitmap shareBitmap) {
        if (file != null) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();
                fileOutputStream.write(bitmapdata);
                fileOutputStream.close();

            } catch (Exception e) {
                // A write failure is only logged; the method still goes on to share the file.
                e.printStackTrace();
            }
        }

        // Without a file there is nothing to share.
        if (file == null)
            return;

        // The authority is the package name, so the manifest must declare a FileProvider with that
        // authority and a path that covers this file, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setDataAndType(uri, "image/jpeg");
        share.putExtra(Intent.EXTRA_SUBJECT, "Photo Flag");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share Image"));
    }
}
