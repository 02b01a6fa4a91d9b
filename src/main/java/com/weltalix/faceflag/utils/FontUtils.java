/*
 * Loads custom typefaces from the app's font assets, one accessor per font, and keeps each in a
 * static field so a font that loaded once is reused for the rest of the process. Every accessor
 * follows the same pattern: load on the first call, keep the result, and fall back to
 * Typeface.DEFAULT when loading fails, so callers never receive null.
 */
package com.weltalix.faceflag.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class FontUtils {

    /**
     * These cache fields stay null until their font loads; a failed load leaves the field null, so
     * the next call tries the asset again.
     */
    private static Typeface mMontserratRegular;
    private static Typeface mMontserratBold;
    private static Typeface mDINProCondBold;
    private static Typeface mFFDINProLight;
    private static Typeface mFFDINProBlack;
    private static Typeface mFuturaExtraBold;
    private static Typeface mHeuristicaItalic;

    /**
     * The context is used only to reach the asset manager on a cache miss; once the font is cached
     * the argument is not read.
     */
    public static Typeface createMontserratRegularTypeface(Context context) {
        if (null == mMontserratRegular) {
            try {
                mMontserratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Falls back to the platform default when the asset could not be loaded, so the result is
        // never null.
        return (null == mMontserratRegular) ? Typeface.DEFAULT : mMontserratRegular;
    }

    public static Typeface createMontserratBoldTypeface(Context context) {
        if (null == mMontserratBold) {
            try {
                mMontserratBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (null == mMontserratBold) ? Typeface.DEFAULT : mMontserratBold;
    }

    public static Typeface createDINProCondBoldTypeface(Context context) {
        if (null == mDINProCondBold) {
            try {
                // The assets mix .otf and .ttf files; createFromAsset accepts both, but each path
                // must match the asset's file name exactly.
                mDINProCondBold = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-CondBold.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (null == mDINProCondBold) ? Typeface.DEFAULT : mDINProCondBold;
    }

    public static Typeface createFFDINProLightTypeface(Context context) {
        if (null == mFFDINProLight) {
            try {
                mFFDINProLight = Typeface.createFromAsset(context.getAssets(), "fonts/FFDINPro-Light.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (null == mFFDINProLight) ? Typeface.DEFAULT : mFFDINProLight;
    }

    public static Typeface createFFDINProBlackTypeface(Context context) {
        if (null == mFFDINProBlack) {
            try {
                mFFDINProBlack = Typeface.createFromAsset(context.getAssets(), "fonts/FFDINPro-Black.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (null == mFFDINProBlack) ? Typeface.DEFAULT : mFFDINProBlack;
    }

    public static Typeface createFuturaExtraBoldTypeface(Context context) {
        if (null == mFuturaExtraBold) {
            try {
                mFuturaExtraBold = Typeface.createFromAsset(context.getAssets(), "fonts/FuturaCom-ExtraBold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (null == mFuturaExtraBold) ? Typeface.DEFAULT : mFuturaExtraBold;
    }

    public static Typeface createHeuristicaItalicTypeface(Context context) {
        if (null == mHeuristicaItalic) {
            try {
                mHeuristicaItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Heuristica-Italic.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (null == mHeuristicaItalic) ? Typeface.DEFAULT : mHeuristicaItalic;
    }
}
