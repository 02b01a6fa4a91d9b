// Stand-in for com.sangcomz.fishbun.FishBun (FishBun album picker): a builder that starts
// FishBunActivity (a wrapper around the system image picker) with request code 27.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public final class FishBun {
    public static final int FISHBUN_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";

    static final String EXTRA_MAX_COUNT = "fishbun_max_count";
    static final String EXTRA_MIN_COUNT = "fishbun_min_count";
    static final String EXTRA_ACTION_BAR_COLOR = "fishbun_action_bar_color";
    static final String EXTRA_STATUS_BAR_COLOR = "fishbun_status_bar_color";
    static final String EXTRA_STATUS_BAR_LIGHT = "fishbun_status_bar_light";
    static final String EXTRA_THUMBNAIL_SIZE = "fishbun_thumbnail_size";
    static final String EXTRA_CAMERA = "fishbun_camera";
    static final String EXTRA_TEXT_LIMIT = "fishbun_text_limit";
    static final String EXTRA_TEXT_NOTHING = "fishbun_text_nothing";
    static final String EXTRA_AUTO_CLOSE = "fishbun_auto_close";

    private FishBun() {
    }

    public static Creator with(Activity activity) {
        return new Creator(activity);
    }

    public static final class Creator {
        private final Activity activity;
        private ImageAdapter imageAdapter;
        private int actionBarColor;
        private int statusBarColor;
        private boolean statusBarLight;
        private int albumThumbnailSize;
        private int maxCount = 10;
        private int minCount = 1;
        private boolean camera;
        private String textLimitReached;
        private String textNothingSelected;
        private boolean reachLimitAutomaticClose;

        Creator(Activity activity) {
            this.activity = activity;
        }

        public Creator setImageAdapter(ImageAdapter imageAdapter) {
            this.imageAdapter = imageAdapter;
            return this;
        }

        public Creator setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
            this.actionBarColor = actionBarColor;
            this.statusBarColor = statusBarColor;
            this.statusBarLight = isStatusBarLight;
            return this;
        }

        public Creator setAlbumThumbnailSize(int size) {
            this.albumThumbnailSize = size;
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
            this.camera = isCamera;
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
            this.reachLimitAutomaticClose = isAutomaticClose;
            return this;
        }

        public void startAlbum() {
            if (imageAdapter == null) {
                throw new NullPointerException("ImageAdapter is Null");
            }
            Intent intent = new Intent(activity, FishBunActivity.class)
                    .putExtra(EXTRA_MAX_COUNT, maxCount)
                    .putExtra(EXTRA_MIN_COUNT, minCount)
                    .putExtra(EXTRA_ACTION_BAR_COLOR, actionBarColor)
                    .putExtra(EXTRA_STATUS_BAR_COLOR, statusBarColor)
                    .putExtra(EXTRA_STATUS_BAR_LIGHT, statusBarLight)
                    .putExtra(EXTRA_THUMBNAIL_SIZE, albumThumbnailSize)
                    .putExtra(EXTRA_CAMERA, camera)
                    .putExtra(EXTRA_TEXT_LIMIT, textLimitReached)
                    .putExtra(EXTRA_TEXT_NOTHING, textNothingSelected)
                    .putExtra(EXTRA_AUTO_CLOSE, reachLimitAutomaticClose);
            activity.startActivityForResult(intent, FISHBUN_REQUEST_CODE);
        }
    }
}
