// Stand-in for com.sangcomz.fishbun.FishBun (FishBun album picker): a builder that starts
// FishBunActivity (a wrapper around the system image picker) with request code 27. The look
// settings (colours, thumbnail size, camera, auto close) have nothing to act on there.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public final class FishBun {
    public static final int FISHBUN_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";

    static final String EXTRA_MAX_COUNT = "fishbun_max_count";
    static final String EXTRA_MIN_COUNT = "fishbun_min_count";
    static final String EXTRA_TEXT_LIMIT = "fishbun_text_limit";
    static final String EXTRA_TEXT_NOTHING = "fishbun_text_nothing";

    private FishBun() {
    }

    public static Creator with(Activity activity) {
        return new Creator(activity);
    }

    public static final class Creator {
        private final Activity activity;
        private ImageAdapter imageAdapter;
        private int maxCount = 10;
        private int minCount = 1;
        private String textLimitReached;
        private String textNothingSelected;

        Creator(Activity activity) {
            this.activity = activity;
        }

        public Creator setImageAdapter(ImageAdapter imageAdapter) {
            this.imageAdapter = imageAdapter;
            return this;
        }

        public Creator setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
            return this;
        }

        public Creator setAlbumThumbnailSize(int size) {
            return this;
        }

        public Creator setMaxCount(int count) {
            this.maxCount = Math.max(1, count);
            return this;
        }

        public Creator setMinCount(int count) {
            this.minCount = Math.max(0, count);
            return this;
        }

        public Creator setCamera(boolean isCamera) {
            return this;
        }

        public Creator textOnImagesSelectionLimitReached(String text) {
            this.textLimitReached = text;
            return this;
        }

        public Creator textOnNothingSelected(String text) {
            this.textNothingSelected = text;
            return this;
        }

        public Creator setReachLimitAutomaticClose(boolean isAutomaticClose) {
            return this;
        }

        /**
         * The adapter is only checked for null and never passed on, since the system picker draws
         * its own thumbnails; the library loads its album thumbnails through this adapter.
         */
        public void startAlbum() {
            if (imageAdapter == null) {
                throw new NullPointerException("ImageAdapter is Null");
            }
            Intent intent = new Intent(activity, FishBunActivity.class)
                    .putExtra(EXTRA_MAX_COUNT, maxCount)
                    .putExtra(EXTRA_MIN_COUNT, minCount)
                    .putExtra(EXTRA_TEXT_LIMIT, textLimitReached)
                    .putExtra(EXTRA_TEXT_NOTHING, textNothingSelected);
            activity.startActivityForResult(intent, FISHBUN_REQUEST_CODE);
        }
    }
}
