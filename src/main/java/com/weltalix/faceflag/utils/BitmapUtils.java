package com.weltalix.faceflag.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.weltalix.faceflag.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shared process-wide bitmap holders; nothing in this class sets or clears them.
 */
public class BitmapUtils {

    public static Bitmap bitmapShare;
    public static Bitmap bitmapPaint;


    /**
     * Get bitmap from asset
     *
     * @param context
     * @param assetPath
     * @return the decoded bitmap, or null if the asset can't be opened
     */
    public static Bitmap getBitmapFromAsset(Context context, String assetPath) {
        InputStream io = null;
        Bitmap bm = null;
        try {
            // get InputStream
            io = context.getAssets().open(assetPath);
            // Null when the stream can't be decoded; an IOException on open is swallowed, so null
            // also covers a missing asset.
            bm = BitmapFactory.decodeStream(io);
            io.close();

        } catch (IOException e) {

        }
        return bm;
    }

    /**
     * cut a photo to a square
     */
    public static Bitmap cutPhotoToSquare(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap result;

        // Already square: src itself is returned, not a copy, so recycling the result recycles
        // src.
        if (h == w) {
            result = src;

        } else if (h > w) {
            // Centre crop, e.g. 400x600 gives y offset 100 and a 400x400 square.
            result = Bitmap.createBitmap(src, 0, (h - w) / 2, w, w);

        } else {
            result = Bitmap.createBitmap(src, (w - h) / 2, 0, h, h);
        }
        return result;
    }

    /**
     * Draws the skin and the logo onto the source bitmap, then recycles the skin
     */
    public static void saveBitmapPhotoWithSkinAndLogo(Bitmap src, Bitmap skin, Resources resources) {

        // Only the width is used to size the skin, so src is expected to be square.
        int edit_length = src.getWidth();
        Canvas canvas = new Canvas(src);

        /* skin */
        Bitmap scaledSkin = Bitmap.createScaledBitmap(skin, edit_length, edit_length, true);
        canvas.drawBitmap(scaledSkin, 0, 0, null);
        scaledSkin.recycle();

        /* logo */
        Bitmap logo = BitmapFactory.decodeResource(resources, R.drawable.logo_overlay_empty);
        // Logo is a third of the width and 3.7% of the height, e.g. 900x900 gives 299x33.
        int logoWidth = (int) (edit_length * 0.3333f);
        int logoHeight = (int) ((src.getHeight() * 0.037f));

        logo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
        canvas.drawBitmap(logo, 0, 0, null);
        logo.recycle();


        /* skin */
        skin.recycle();
    }


}
