/*
 * Keeps the location of the last gallery photo in private shared preferences, both as a file path
 * and as a URI, and builds the app's folder under the public Pictures directory.
 * initializeWithContext must run before any store or get call, because every preference access
 * goes through the saved context.
 */
package com.weltalix.faceflag.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.weltalix.faceflag.R;

import java.io.File;

public final class StorageUtils {

    private static final String STORAGE_NAME = "com.weltalix.faceflag.utils.StorageUtils";

    private static final String KEY_PHOTO_GALLERY_FILE = "KEY_PHOTO_GALLERY_FILE";
    private static final String KEY_PHOTO_GALLERY_URI = "KEY_PHOTO_GALLERY_URI";

    private static Context mContext;

    private static File filepath;
    private static File dir;

    public static void initializeWithContext(Context context) {
        mContext = context;
    }

    /**
     * filepath
     * @return
     */
    public static String getFilePath(Context context) {
        // Creates Pictures/<app name> on first use and returns its absolute path; the two static
        // fields only hold the most recent values.
        filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir = new File(filepath.getAbsolutePath(), context.getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    /**
     * Save File
     * @param filePath
     */
    public static void storePhotoGalleryFile(File filePath) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_PHOTO_GALLERY_FILE, filePath.getAbsolutePath());
        // commit writes synchronously, so the value is already on disk when this method returns.
        editor.commit();
    }

    /**
     * storePhotoGalleryUri
     * @param uri
     */
    public static void storePhotoGalleryUri(Uri uri) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_PHOTO_GALLERY_URI, uri.toString());
        editor.commit();
    }

    /**
     * Get Stored PhotoGalleryFilePath
     * @return
     */
    public static File getStoredPhotoGalleryFile() {
        String filePath = getSharedPreferences().getString(KEY_PHOTO_GALLERY_FILE, null);

        // Null means no file path has been stored yet.
        if (null == filePath)
            return null;

        return new File(filePath);
    }

    /**
     * Get Stored PhotoGalleryUri
     * @return
     */
    public static Uri getStoredPhotoGalleryUri() {
        String uriString = getSharedPreferences().getString(KEY_PHOTO_GALLERY_URI, null);

        if (null == uriString)
            return null;

        return Uri.parse(uriString);
    }

    private static SharedPreferences getSharedPreferences() {
        // Throws NullPointerException if initializeWithContext has not run yet, because mContext
        // is still null.
        return mContext.getSharedPreferences(STORAGE_NAME,	Context.MODE_PRIVATE);
    }
}
