/*
 * Holds shared string keys and asset folder names, plus a helper that returns a folder named after
 * the app at the root of external storage, creating it first if needed.
 */
package com.weltalix.faceflag.collage.utils;

import android.content.Context;
import android.os.Environment;

import com.weltalix.faceflag.R;

import java.io.File;

public class Utils {

  public static final String GRID_ITEM_NO = "grid_item_no";
  public static final String ASSET_BG = "bg";
  public static final String SAVED_FILE_PATH_FOR_STICKER = "saved_file_path_for_sticker";
  public static final String ASSET_STICKER_SUB_LOVE = "sticker/love";
  public static final String CALL_CHOOSER_FROM_GRID_CLICK = "show_chooser_from_grid_click";
  public static final String ASSET_COLLEGE_FRAME ="college_frame";
  public static final String ASSET_FRAME = "frame";
  public static final String ASSET_EFFECT = "effect";

  /**
   * Static scratch fields overwritten on every getFilePath call, so all callers share the same
   * pair.
   */
  static File filepath, dir;

  public static String getFilePath(Context context) {
    filepath = Environment.getExternalStorageDirectory();

    dir =
        new File(
            filepath.getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/");
    // mkdirs also creates missing parents; the path is returned whether or not creation succeeded.
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }
}
