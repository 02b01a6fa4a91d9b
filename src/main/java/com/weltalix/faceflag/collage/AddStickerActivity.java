/*
 * Reads the picture path from the intent extra, decodes it into the image view and lists every
 * file under the sticker asset folder in a horizontal strip. A tap on the strip decodes that asset
 * and adds a new StickerView over the picture as the one in edit; mCurrentView tracks that sticker
 * so the previous one leaves edit mode. Save turns edit off, draws the whole square frame with its
 * stickers into a bitmap, writes it as a PNG and opens the result screen on that file.
 */
package com.weltalix.faceflag.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.utils.HorizontalItemAdapter;
import com.weltalix.faceflag.collage.utils.Utils;
import com.weltalix.faceflag.collage.widget.HorizontalListView;
import com.weltalix.faceflag.collage.widget.SquareFrameLayout;
import com.weltalix.faceflag.collage.widget.StickerView;
import com.weltalix.faceflag.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts stickers from assets/sticker/love on a saved collage and saves the result as a new PNG,
 * which ResultActivity then shows.
 */
public class AddStickerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    SquareFrameLayout squareFrameLayout;
    /**
     * Asset paths in strip order, so a strip position indexes straight into this array.
     */
    String[] stickers;
    /**
     * The sticker last put into edit mode, or null before any is added or after it is deleted.
     */
    private StickerView mCurrentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_view);

        String path = getIntent().getStringExtra(Utils.SAVED_FILE_PATH_FOR_STICKER);
        ImageView imageView = findViewById(R.id.imageView);
        // Without a path the image view keeps its layout default and stickers go over an empty
        // frame.
        if (path != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        squareFrameLayout = findViewById(R.id.squareFrameLayout);
        squareFrameLayout.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivSave).setOnClickListener(this);

        try {
            // list returns names relative to the folder, so each one gets the folder prefix to
            // form a path that open can read; a failed listing leaves an empty strip.
            String[] names = getAssets().list(Utils.ASSET_STICKER_SUB_LOVE);
            stickers = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                stickers[i] = Utils.ASSET_STICKER_SUB_LOVE + File.separator + names[i];
            }
        } catch (IOException e) {
            stickers = new String[0];
        }
        HorizontalListView hListView = findViewById(R.id.hlvCustomList);
        hListView.setAdapter(new HorizontalItemAdapter(this, stickers));
        hListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try (InputStream in = getAssets().open(stickers[position])) {
            addStickerView(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.ivSave) {
            save();
        } else if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    private void addStickerView(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Clearing the reference keeps a later save or frame tap from touching the removed
                // view.
                squareFrameLayout.removeView(stickerView);
                if (mCurrentView == stickerView) {
                    mCurrentView = null;
                }
            }

            @Override
            public void onEdit(StickerView sticker) {
                setCurrentEdit(sticker);
            }

            @Override
            public void onTop(StickerView sticker) {
                sticker.bringToFront();
            }
        });
        // Each sticker view spans the whole frame and is added above those already there.
        squareFrameLayout.addView(stickerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Captures the picture with its stickers (out of edit mode) into Pictures/<app_name>.
     */
    private void save() {
        if (mCurrentView != null) {
            // Edit is turned off first so the captured picture shows the stickers as they look
            // outside edit mode.
            mCurrentView.setInEdit(false);
        }
        // The capture matches the frame's laid-out size in pixels; drawing the frame draws the
        // picture and then every sticker child in child order.
        Bitmap bitmap = Bitmap.createBitmap(squareFrameLayout.getWidth(), squareFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        squareFrameLayout.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each save its own name, so saving twice keeps both
        // files.
        File file = new File(StorageUtils.getFilePath(this), "image" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the result screen is not opened.
            return;
        }
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("imagepath", file.getAbsolutePath());
        startActivity(intent);
    }
}
