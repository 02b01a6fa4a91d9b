/*
 * Builds a collage editor: the layout resource chosen from the launching intent's "type", "layout"
 * and grid-number extras is inflated into a ViewStub inside a square frame, and up to nine
 * PhotoSortrView cells in it are wired to selector icons. Tapping an icon stores that cell in
 * pSelected and opens the FishBun album picker, and onActivityResult then decodes the picked image
 * into that cell. Toolbar buttons switch between editing modes held in the is...Flag booleans, and
 * those flags decide what a tap in the horizontal asset list does (background, frame overlay or
 * sticker) and what back and save do. Stickers and text from the inner dialog become StickerView
 * children of the square frame, with mCurrentView as the one being edited. Saving hides the
 * selector icons, renders the square frame to a PNG, then opens a result screen, a sticker screen
 * or a share chooser.
 */
package com.weltalix.faceflag.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.utils.HorizontalItemAdapter;
import com.weltalix.faceflag.collage.utils.Utils;
import com.weltalix.faceflag.collage.widget.AdjustBitmap;
import com.weltalix.faceflag.collage.widget.CircleImageView;
import com.weltalix.faceflag.collage.widget.HorizontalListView;
import com.weltalix.faceflag.collage.widget.PhotoSortrView;
import com.weltalix.faceflag.collage.widget.SquareFrameLayout;
import com.weltalix.faceflag.collage.widget.StickerView;
import com.weltalix.faceflag.utils.AdsUtils;
import com.weltalix.faceflag.utils.StorageUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as its own click listener for the toolbar, selector icons and save button, as item listener
 * for the horizontal asset list, and as the shared listener for the three RGB seek bars; the
 * thickness bar has its own anonymous listener instead.
 */
public class CollegeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Starting spacing for the thickness bar, in pixels; changeFrameThickNess gives every cell
     * half of it as margin on each side, so 10 yields 5 px per side.
     */
    static final int DEFAULT_THICKNESS = 10;
    /**
     * Request code checked in onActivityResult. It must stay distinct from CALL_CHOOSER_FROM_GRID_CLICK
     * and from FishBun.FISHBUN_REQUEST_CODE, the other codes handled there.
     */
    final int ACTION_REQUEST_CAMERA = 888888;
    /**
     * Strip listing asset images for whichever of the background, frame or sticker modes is
     * active; it is hidden again when a mode ends through back or save.
     */
    HorizontalListView hListView;
    ImageView ivFrame, ivSave, ivBack;
    /**
     * Asset path arrays, each read from its folder the first time its mode opens and then reused;
     * onItemClick indexes them by list position, so their order must match the adapter's.
     */
    String[] strArrayAssetBG, strArrayAssetStickerLove, strArrayAssetFrame;
    TextView txtAddText, txtAddSticker;
    TextView tvGrid, tvBG, tvShape, tvFrame, tvColors;
    /**
     * Layout resource inflated into the stub; starts as R.layout.one and is replaced by
     * setLayoutBasedFromChooser before the view is built.
     */
    int layout;
    // view inflate widget stub
    ViewStub stub;
    /**
     * slider view
     */
    RelativeLayout rlSliderShapeView;
    /**
     * Cell-spacing bar whose progress goes straight to changeFrameThickNess as a pixel thickness.
     */
    SeekBar mSeekBarForDensity;

    ShapeDrawable sp;
    /**
     * Mode flags: resetFlag clears all of them and each toolbar action sets at most one
     * afterwards, so at most one editing mode is on at a time. isSticker is not a mode; it tells
     * generateBitmap to finish by opening the sticker screen.
     */
    boolean isBGFrameFlag = false, isColorPicker = false, isFrameFlag = false, isShapeFlag = false, isSticker = false,
            isStickerFlag = false;

    // taken separate layouts
    View includeView1, includeView2, includeView3, includeView4, includeView5, includeView6, includeView7, includeView8,
            includeView9;

    // for selecting image
    PhotoSortrView pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9, pStickerView;
    /**
     * Cell that receives the next picked image; set by a selector icon click right before the
     * picker opens and read when the result returns in onActivityResult.
     */
    PhotoSortrView pSelected;
    /**
     * Layout params of each cell, kept so changeFrameThickNess can change their margins; a slot
     * stays null when the inflated layout has no such cell, and that null check is what skips
     * absent cells.
     */
    RelativeLayout.LayoutParams params1, params2, params3, params4, params5, params6, params7, params8, params9;
    /**
     * Selector icons by cell, index 0 for cell one up to index 8 for cell nine; index 9 is not
     * assigned here, and every loop over the array skips null slots.
     */
    ImageView[] ivSelectorImage = new ImageView[10];
    /**
     * Background container of the inflated layout; it receives background asset picks and every
     * RGB bar change.
     */
    LinearLayout llBackground;

    /**
     * Bounds of the most recently moved RGB thumb, read to position that bar's value label.
     */
    Rect thumbRect;
    /**
     * Everything captured on save lies inside this view, and every added StickerView is attached
     * to it.
     */
    SquareFrameLayout squareFrameLayout;
    /**
     * File path that decodeFileFromUri reads, turns upright and overwrites when called with
     * useImgPath set to true.
     */
    String imgPath;

    /**
     * Current RGB channel values taken from the three bars; seekBarLeft caches the red bar's left
     * padding, used to place the red and blue labels.
     */
    int red, seekBarLeft, green, blue;
    CircleImageView cIvOne;
    CircleImageView cIvTwo;
    TextView redToolTip, greenToolTip, blueToolTip;
    SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    RelativeLayout rlColorPicker, rlScreenShot;

    /**
     * Picks the share chooser over the result screen in generateBitmap when isSticker is false;
     * the popup's save item sets it false and its share item sets it true.
     */
    boolean isShare;
    /**
     * Request code for a grid chooser result; onActivityResult rebuilds the whole screen from the
     * GRID_ITEM_NO extra it carries.
     */
    final int CALL_CHOOSER_FROM_GRID_CLICK = 3;
    /**
     * Committed (pre) and pending (preTemp) choices: asset taps and RGB bar moves update the
     * preTemp values, and the save button copies all of them into the pre values. -1 marks no
     * choice; the committed colour starts at 255 for each channel.
     */
    int preTempBGPos = -1, preBGPos = -1, preR = 255, preG = 255, preB = 255, preTempR = -1, preTempG = -1, preTempB = -1, preStickerPos = -1, preTempStickerPos = -1,
            preTempFramePos = -1, preFramePos = -1;
    /**
     * Passed by onActivityResult for camera results; with useImgPath true, decodeFileFromUri reads
     * imgPath and not this value.
     */
    Uri cameraUri;
    /**
     * Bitmap owned by LoadImage; each successful call replaces it with a fresh mutable copy.
     */
    Bitmap croppedImage;

    /**
     * seekbar tool bar adjust
     */
    int preTempShapePos;
    /**
     * Sticker currently in edit mode, or null before any sticker exists; touches on cells, clicks
     * on the square frame and most toolbar actions take it out of edit mode so its handles are not
     * shown.
     */
    private StickerView mCurrentView;
    /**
     * Added stickers in the order tracked here; onDeleteClick removes an entry and onTop moves one
     * to the end of this list.
     */
    ArrayList<View> mViews;
    
    /**
     * Puts every flag and choice at its start value: -1 for no choice, 255 for a full colour
     * channel, and the one-cell layout.
     */
    public CollegeActivity() {
        layout = R.layout.one;
        isBGFrameFlag = false;
        isFrameFlag = false;
        isShapeFlag = false;
        isSticker = false;
        isStickerFlag = false;
        preB = 255;
        preBGPos = -1;
        preFramePos = -1;
        preG = 255;
        preR = 255;
        preStickerPos = -1;
        preTempB = -1;
        preTempBGPos = -1;
        preTempFramePos = -1;
        preTempG = -1;
        preTempR = -1;
        preTempStickerPos = -1;
        mViews = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The hint toast appears on every creation, including after a configuration change
        // recreates the activity.
        super.onCreate(bundle);
        Toast.makeText(this, getString(R.string.select), Toast.LENGTH_LONG).show();
        // A missing GRID_ITEM_NO extra counts as 0, which still passes the non-negative check in
        // setLayoutBasedFromChooser.
        setLayoutBasedFromChooser(getIntent().getIntExtra(Utils.GRID_ITEM_NO, 0));
    }


    LinearLayout linearAdsBanner;
    AdView mAdView;

    /***
     * Adds the banner ads
     */
    void addBannnerAds() {
        // The banner is created only when the connectivity check passes and the container is still
        // empty, so repeated calls never stack a second banner; when no banner is made, mAdView
        // stays null and the lifecycle methods below skip it.
        if (AdsUtils.isConnected(this)) {
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(AdsUtils.ADS_ADMOB_BANNER_ID);
                AdRequest adRequest = new AdRequest.Builder().build();
                // Add the AdView to the view hierarchy.
                linearAdsBanner.addView(mAdView);
                // Start loading the ad.
                mAdView.loadAd(adRequest);
            }

        }
    }

    @Override
    public void onPause() {
        // The null check covers screens where no banner was created, such as when the connectivity
        // check failed.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            // Destroying the banner before super.onDestroy releases its resources while the
            // activity still exists.
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Maps a layout name from the intent to a layout resource; any name not listed falls back to
     * R.layout.one, so "ten" gives R.layout.ten while "five" gives R.layout.one.
     */
    public int getLayoutConditional(String layoutName) {
        switch (layoutName) {
            case "eleven":
                return R.layout.eleven;
            case "ten":
                return R.layout.ten;
            case "thrteen":
                return R.layout.thrteen;
            case "two":
                return R.layout.two;
            case "four":
                return R.layout.four;
            case "nine":
                return R.layout.nine;
            case "three":
                return R.layout.three;
            case "fourty_one":
                return R.layout.fourty_one;
            default:
                return R.layout.one;
        }
    }

    /**
     * Chooses the layout, then builds the screen. For the twelve named categories the "layout"
     * extra goes through getLayoutConditional; for "multiple" gridNumber picks the layout
     * directly. A negative gridNumber, or a type matching none of these, keeps the current layout
     * value.
     */
    private void setLayoutBasedFromChooser(int gridNumber) {
        System.out.println("Selected ID is : - " + gridNumber);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String layoutName = intent.getStringExtra("layout");
        // The checks are independent ifs rather than else-ifs, but since each compares the same
        // string only one of them can match.
        if (gridNumber >= 0) {
            if (type.equals("amor")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("adulto")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("children")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("collage")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("cumple")) {
                layout = getLayoutConditional(layoutName);
            }

            if (type.equals("family")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("infantil")) {
                layout = getLayoutConditional(layoutName);
            }

            if (type.equals("pet")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("travel")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("office")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("mujer")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("madre")) {
                layout = getLayoutConditional(layoutName);
            }
            if (type.equals("multiple")) {
                // Numbers 0 to 69 map in order, so 0 gives one and 12 gives thrteen; larger
                // numbers hit the default and keep the previous layout.
                switch (gridNumber) {
                    case 0:
                        layout = R.layout.one;
                        break;
                    case 1:
                        layout = R.layout.two;
                        break;
                    case 2:
                        layout = R.layout.three;
                        break;
                    case 3:
                        layout = R.layout.four;
                        break;
                    case 4:
                        layout = R.layout.five;
                        break;
                    case 5:
                        layout = R.layout.six;
                        break;
                    case 6:
                        layout = R.layout.seven;
                        break;
                    case 7:
                        layout = R.layout.eight;
                        break;
                    case 8:
                        layout = R.layout.nine;
                        break;
                    case 9:
                        layout = R.layout.ten;
                        break;
                    case 10:
                        layout = R.layout.eleven;
                        break;
                    case 11:
                        layout = R.layout.twelve;
                        break;
                    case 12:
                        layout = R.layout.thrteen;
                        break;
                    case 13:
                        layout = R.layout.fourteen;
                        break;
                    case 14:
                        layout = R.layout.fifteen;
                        break;
                    case 15:
                        layout = R.layout.sixteen;
                        break;
                    case 16:
                        layout = R.layout.seventeen;
                        break;
                    case 17:
                        layout = R.layout.eighteen;
                        break;
                    case 18:
                        layout = R.layout.nineteen;
                        break;
                    case 19:
                        layout = R.layout.tweenty;
                        break;
                    case 20:
                        layout = R.layout.tweenty_one;
                        break;
                    case 21:
                        layout = R.layout.tweenty_two;
                        break;
                    case 22:
                        layout = R.layout.twenty_three;
                        break;
                    case 23:
                        layout = R.layout.twenty_four;
                        break;
                    case 24:
                        layout = R.layout.twenty_five;
                        break;
                    case 25:
                        layout = R.layout.twenty_six;
                        break;
                    case 26:
                        layout = R.layout.twenty_seven;
                        break;
                    case 27:
                        layout = R.layout.twenty_eight;
                        break;
                    case 28:
                        layout = R.layout.twenty_nine;
                        break;
                    case 29:
                        layout = R.layout.thirty;
                        break;
                    case 30:
                        layout = R.layout.thirty_one;
                        break;
                    case 31:
                        layout = R.layout.thirty_two;
                        break;
                    case 32:
                        layout = R.layout.thirty_three;
                        break;
                    case 33:
                        layout = R.layout.thirty_four;
                        break;
                    case 34:
                        layout = R.layout.thirty_five;
                        break;
                    case 35:
                        layout = R.layout.thirty_six;
                        break;
                    case 36:
                        layout = R.layout.thirty_seven;
                        break;
                    case 37:
                        layout = R.layout.thirty_eight;
                        break;
                    case 38:
                        layout = R.layout.thirty_nine;
                        break;
                    case 39:
                        layout = R.layout.fourty;
                        break;
                    case 40:
                        layout = R.layout.fourty_one;
                        break;
                    case 41:
                        layout = R.layout.fourty_two;
                        break;
                    case 42:
                        layout = R.layout.fourty_three;
                        break;
                    case 43:
                        layout = R.layout.fourty_four;
                        break;
                    case 44:
                        layout = R.layout.fourty_five;
                        break;
                    case 45:
                        layout = R.layout.fourty_six;
                        break;
                    case 46:
                        layout = R.layout.fourty_seven;
                        break;
                    case 47:
                        layout = R.layout.fourty_eight;
                        break;
                    case 48:
                        layout = R.layout.fourty_nine;
                        break;
                    case 49:
                        layout = R.layout.fifty;
                        break;
                    case 50:
                        layout = R.layout.fifty_one;
                        break;
                    case 51:
                        layout = R.layout.fifty_two;
                        break;
                    case 52:
                        layout = R.layout.fifty_three;
                        break;
                    case 53:
                        layout = R.layout.fifty_four;
                        break;
                    case 54:
                        layout = R.layout.fifty_five;
                        break;
                    case 55:
                        layout = R.layout.fifty_six;
                        break;
                    case 56:
                        layout = R.layout.fifty_seven;
                        break;
                    case 57:
                        layout = R.layout.fifty_eight;
                        break;
                    case 58:
                        layout = R.layout.fifty_nine;
                        break;
                    case 59:
                        layout = R.layout.sixty;
                        break;
                    case 60:
                        layout = R.layout.sixty_one;
                        break;
                    case 61:
                        layout = R.layout.sixty_two;
                        break;
                    case 62:
                        layout = R.layout.sixty_three;
                        break;
                    case 63:
                        layout = R.layout.sixty_four;
                        break;
                    case 64:
                        layout = R.layout.sixty_five;
                        break;
                    case 65:
                        layout = R.layout.sixty_six;
                        break;
                    case 66:
                        layout = R.layout.sixty_seven;
                        break;
                    case 67:
                        layout = R.layout.sixty_eight;
                        break;
                    case 68:
                        layout = R.layout.sixty_nine;
                        break;
                    case 69:
                        layout = R.layout.seventy;
                        break;
                    default:
                        break;
                }
            }

        }
        // Content is set only after the layout is known, because initilizationView inflates that
        // layout into the stub within this content view. Calling it again, as a grid chooser
        // result does, replaces the whole view tree and rebinds every field.
        setContentView(R.layout.college_main);

        initilizationView();
    }

    /**
     * Binds every view of the freshly set content, inflates the chosen layout into the stub,
     * applies the category's frame overlay and wires cells, selector icons, toolbar and seek bars.
     * Views missing from a layout come back null and are skipped by the checks below.
     */
    private void initilizationView() {

        linearAdsBanner = (LinearLayout) findViewById(R.id.linearAds);

        // Banner failures are only logged, so the editor opens even when the ad setup throws.
        if (AdsUtils.isConnected(this)) {
            try {
                addBannnerAds();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Intent intent = getIntent();
        // Read again from the intent rather than passed in, so after a grid chooser result this is
        // still the launching intent's value, not the new grid number.
        int gridNumber = intent.getIntExtra(Utils.GRID_ITEM_NO, 0);
        String type = intent.getStringExtra("type");
        String frameName = intent.getStringExtra("frame");


        squareFrameLayout = findViewById(R.id.squareFrameLayout);

        stub = findViewById(R.id.changeLayout);
        // The stub's layout must be set before inflate, and a ViewStub can only be inflated once,
        // which is why switching layouts goes through setContentView again.
        stub.setLayoutResource(layout);

        // inflating stub
        View inflatedView = stub.inflate();
        sp = new ShapeDrawable(new OvalShape());

        // Looked up in the inflated layout, so each collage layout supplies its own background
        // container.
        llBackground = inflatedView.findViewById(R.id.llBackground);
        pStickerView = findViewById(R.id.photoSorterStickerView);

        /*****
         * screenshot layout
         */

        rlScreenShot = findViewById(R.id.rlScreenShot);
        rlSliderShapeView = findViewById(R.id.rlSliderShapeView);
        rlColorPicker = findViewById(R.id.rlColorPicker);
        hListView = findViewById(R.id.hlvCustomList);
        ivSave = findViewById(R.id.ivSave);
        ivBack = findViewById(R.id.ivBack);
        tvGrid = findViewById(R.id.tvGrid);
        tvShape = findViewById(R.id.tvShape);
        tvBG = findViewById(R.id.tvBG);
        tvFrame = findViewById(R.id.tvFrame);
        tvColors = findViewById(R.id.tvColorPicker);
        txtAddText = findViewById(R.id.txtAddText);
        txtAddSticker = findViewById(R.id.txtAddSticker);
        // including layouts from other xml files
        includeView1 = findViewById(R.id.view1);
        includeView2 = findViewById(R.id.view2);
        includeView3 = findViewById(R.id.view3);
        includeView4 = findViewById(R.id.view4);
        includeView5 = findViewById(R.id.view5);
        includeView6 = findViewById(R.id.view6);
        includeView7 = findViewById(R.id.view7);
        includeView8 = findViewById(R.id.view8);
        includeView9 = findViewById(R.id.view9);
        // init
        ivFrame = findViewById(R.id.ivFrame);
        mSeekBarForDensity = findViewById(R.id.seekBarForDensity);
        mSeekBarForDensity.setProgress(DEFAULT_THICKNESS);
        cIvOne = findViewById(R.id.cIvOne);
        cIvTwo = findViewById(R.id.cIvTwo);
        rlColorPicker.setAlpha(1f);

        // For nine of the categories the "frame" extra is loaded synchronously through the image
        // loader and set as the overlay's background before setup continues; other types leave the
        // overlay empty.
        if (gridNumber >= 0) {
            if (type.equals("amor")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            if (type.equals("cumple")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            if (type.equals("family")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));

            }
            if (type.equals("infantil")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            if (type.equals("pet")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));

            }
            if (type.equals("travel")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));

            }
            if (type.equals("office")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            if (type.equals("mujer")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            if (type.equals("madre")) {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(frameName);
                ivFrame.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        }

        // Each cell present in the layout gets a light grey backdrop, has its params stored for
        // the thickness bar and its selector icon stored by index. The touch listener ends sticker
        // editing and returns false, so the touch is not consumed and the cell still handles it.
        if (includeView1 != null) {
            pView1 = includeView1.findViewById(R.id.photoSortrViewOne);

            pView1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });
            pView1.setBackgroundColor(Color.LTGRAY);
            params1 = (RelativeLayout.LayoutParams) pView1.getLayoutParams();
            ivSelectorImage[0] = includeView1.findViewById(R.id.ivOne);
        }
        // Same wiring as cell one, for cell two and icon index 1; the remaining cells repeat it
        // with their own ids and indexes.
        if (includeView2 != null) {
            pView2 = includeView2.findViewById(R.id.photoSortrViewTwo);
            pView2.setBackgroundColor(Color.LTGRAY);
            params2 = (RelativeLayout.LayoutParams) pView2.getLayoutParams();
            ivSelectorImage[1] = includeView2.findViewById(R.id.ivTwo);
            pView2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });
        }
        if (includeView3 != null) {
            pView3 = includeView3.findViewById(R.id.photoSortrViewThree);
            pView3.setBackgroundColor(Color.LTGRAY);
            params3 = (RelativeLayout.LayoutParams) pView3.getLayoutParams();
            ivSelectorImage[2] = includeView3.findViewById(R.id.ivThree);
            pView3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });
        }
        if (includeView4 != null) {
            pView4 = includeView4.findViewById(R.id.photoSortrViewFour);
            pView4.setBackgroundColor(Color.LTGRAY);
            params4 = (RelativeLayout.LayoutParams) pView4.getLayoutParams();
            ivSelectorImage[3] = includeView4.findViewById(R.id.ivFour);
            pView4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });

        }
        if (includeView5 != null) {
            pView5 = includeView5.findViewById(R.id.photoSortrViewFive);
            pView5.setBackgroundColor(Color.LTGRAY);
            params5 = (RelativeLayout.LayoutParams) pView5.getLayoutParams();
            ivSelectorImage[4] = includeView5.findViewById(R.id.ivFive);
            pView5.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });
        }

        if (includeView6 != null) {
            pView6 = includeView6.findViewById(R.id.photoSortrViewSix);
            pView6.setBackgroundColor(Color.LTGRAY);
            params6 = (RelativeLayout.LayoutParams) pView6.getLayoutParams();
            ivSelectorImage[5] = includeView6.findViewById(R.id.ivSix);
            pView6.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });

        }
        if (includeView7 != null) {
            pView7 = includeView7.findViewById(R.id.photoSortrViewSeven);
            pView7.setBackgroundColor(Color.LTGRAY);
            params7 = (RelativeLayout.LayoutParams) pView7.getLayoutParams();
            ivSelectorImage[6] = includeView7.findViewById(R.id.ivSeven);
            pView7.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });
        }
        if (includeView8 != null) {
            pView8 = includeView8.findViewById(R.id.photoSortrViewEight);
            pView8.setBackgroundColor(Color.LTGRAY);
            params8 = (RelativeLayout.LayoutParams) pView8.getLayoutParams();
            ivSelectorImage[7] = includeView8.findViewById(R.id.ivEight);
            pView8.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });
        }
        if (includeView9 != null) {
            pView9 = includeView9.findViewById(R.id.photoSortrViewNine);
            pView9.setBackgroundColor(Color.LTGRAY);
            params9 = (RelativeLayout.LayoutParams) pView9.getLayoutParams();
            ivSelectorImage[8] = includeView9.findViewById(R.id.ivNine);
            pView9.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    return false;
                }
            });

        }
        //////////  action    /////////////////
        ivBack.setOnClickListener(this);
        // All three colour bars report to this activity's onProgressChanged, which tells them
        // apart by view id.
        redSeekBar = (SeekBar) findViewById(R.id.redSeekBar);
        greenSeekBar = (SeekBar) findViewById(R.id.greenSeekBar);
        blueSeekBar = (SeekBar) findViewById(R.id.blueSeekBar);
        redToolTip = (TextView) findViewById(R.id.redToolTip);
        greenToolTip = (TextView) findViewById(R.id.greenToolTip);
        blueToolTip = (TextView) findViewById(R.id.blueToolTip);
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
        // Bars are put back to 0 each time the screen is built.
        redSeekBar.setProgress(0);
        greenSeekBar.setProgress(0);
        blueSeekBar.setProgress(0);
        // Red bar's padding, also used for the blue label; the green label reads its own bar's
        // padding each time instead.
        seekBarLeft = redSeekBar.getPaddingLeft();

        // Every present selector icon routes to onClick, which maps its id to the matching cell.
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setOnClickListener(this);
            }
        }
        if (cIvOne != null) {
            cIvTwo.setOnClickListener(this);

        }

        if (tvGrid != null) {
            tvGrid.setOnClickListener(this);
        }
        if (tvFrame != null) {
            tvFrame.setOnClickListener(this);
        }
        if (tvBG != null) {
            tvBG.setOnClickListener(this);
        }
        if (tvShape != null) {
            tvShape.setOnClickListener(this);
        }
        if (tvColors != null) {
            tvColors.setOnClickListener(this);
        }
        // Set square layout click listener
        squareFrameLayout.setOnClickListener(this);

        if (txtAddText != null) {
            txtAddText.setOnClickListener(this);
        }
        if (txtAddSticker != null) {
            txtAddSticker.setOnClickListener(this);
        }


        if (hListView != null) {
            hListView.setOnItemClickListener(this);

        }
        if (ivSave != null) {
            ivSave.setOnClickListener(this);

        }

        // Progress and max are set before the listener is attached, so none of these calls reaches
        // changeFrameThickNess; the explicit call below applies the default spacing to every cell
        // at start.
        if (mSeekBarForDensity != null) {
            mSeekBarForDensity.incrementProgressBy(DEFAULT_THICKNESS);
            mSeekBarForDensity.setProgress(DEFAULT_THICKNESS);
            mSeekBarForDensity.setMax(100);
            // setting default thickness
            changeFrameThickNess(DEFAULT_THICKNESS);
            mSeekBarForDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each change, whether by the user or by code, reapplies the margin to every
                    // cell at once.
                    changeFrameThickNess(progress);
                    preTempShapePos = progress;

                }


            });
        }

    }

    /**
     * Back first closes an active editing mode, hiding the list, colour panel and slider and
     * restoring the save icon; only with no mode active does it finish. Unlike the save button, it
     * does not copy the pending preTemp choices into the committed values.
     */
    public void onBackPressed() {
        if (!(isBGFrameFlag || isFrameFlag || isStickerFlag || isColorPicker || isShapeFlag)) {
            finish();
        } else {
            ivSave.setImageResource(R.drawable.save);
            hListView.setVisibility(View.GONE);
            rlColorPicker.setVisibility(View.GONE);
            rlSliderShapeView.setVisibility(View.GONE);
            resetFlag();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker leaves the target cell as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == CALL_CHOOSER_FROM_GRID_CLICK) {
                if (data != null) {
                    // holder clicked
                    redSeekBar.setProgress(0);
                    greenSeekBar.setProgress(0);
                    blueSeekBar.setProgress(0);
                    setLayoutBasedFromChooser(data.getIntExtra(Utils.GRID_ITEM_NO, 0));
                }

            } else if (requestCode == FishBun.FISHBUN_REQUEST_CODE) {
                // compares if image is called to fill the holder
                ArrayList<Uri> path = data.getParcelableArrayListExtra(FishBun.INTENT_PATH);
                // The cell's previous images are cleared first so the new one replaces them; only
                // the first returned URI is used, the picker being limited to one image.
                if (pSelected != null) {
                    pSelected.removeAllImages();
                    pSelected.loadImages(CollegeActivity.this, LoadImage(path.get(0).toString()), false);
                }
            } else if (requestCode == ACTION_REQUEST_CAMERA) {
                if (pSelected != null) {
                    pSelected.removeAllImages();
                    // Rotated and sampled as in decodeFileFromUri's imgPath branch; a null decode
                    // result is handed to loadImages as is.
                    pSelected.loadImages(CollegeActivity.this, decodeFileFromUri(cameraUri, true), false);
                }

            }
        }
    }

    /**
     * Loads the image upright, bounded by the display's heightPixels, and keeps a mutable
     * ARGB_8888 copy in croppedImage. A null URI returns whatever croppedImage already held, and an
     * IOException returns null.
     */
    private Bitmap LoadImage(String imgUri) {
        // The display height in pixels becomes the bound passed to AdjustBitmap, for example 1920
        // on a 1080x1920 portrait screen.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int maxSide = displaymetrics.heightPixels;
        if (imgUri != null) {

            try {
                croppedImage = AdjustBitmap.getCorrectlyOrientedImage(getApplicationContext(), Uri.parse(imgUri), maxSide);

                if (croppedImage != null) {
                    int width = croppedImage.getWidth();
                    int height = croppedImage.getHeight();
                    // Scaling to the bitmap's own width and height keeps its size; the copy that
                    // follows yields a mutable ARGB_8888 bitmap.
                    Bitmap scaled = Bitmap.createScaledBitmap(croppedImage, width, height, false);
                    croppedImage = scaled.copy(Bitmap.Config.ARGB_8888, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
                croppedImage = null;
            }
        }
        return croppedImage;

    }

    /**
     * Decodes in two passes: bounds first, then a sampled decode. When useImgPath is true the file at
     * imgPath is read, turned upright from its EXIF orientation and written back over itself as
     * JPEG quality 90. Otherwise String.valueOf(uri) is decoded as a file path. Any exception
     * returns null.
     */
    private Bitmap decodeFileFromUri(Uri uri, boolean useImgPath) {
        // Decode image size
        Bitmap bitmap = null;
        try {
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight;
            // calculateInSampleSize reads them before the flag is cleared for the real decode.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            if (useImgPath) {
                BitmapFactory.decodeFile(imgPath, o);
                o.inSampleSize = calculateInSampleSize(o);
                o.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imgPath, o);
                ExifInterface exif = null;

                exif = new ExifInterface(imgPath);

                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing tag counts as normal and gives angle 0; only the three plain rotation
                // values change the angle, so any other orientation value also leaves it at 0.
                int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

                int rotationAngle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotationAngle = 90;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotationAngle = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationAngle = 270;
                }

                System.out.println("ROTATION ANGLE  =   " + rotationAngle);
                Matrix matrix = new Matrix();
                // Rotation is about the bitmap's centre, and createBitmap then sizes the result to
                // the rotated bounds, so an 800x600 bitmap turned 90 degrees becomes 600x800.
                matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                // After the second decode, outWidth and outHeight hold the sampled size, so they
                // match the bitmap's dimensions here.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, o.outWidth, o.outHeight, matrix, true);
                // The file is overwritten with the upright pixels as JPEG; try-with-resources
                // closes the stream even if compress throws.
                try (FileOutputStream out = new FileOutputStream(imgPath)) {
                    rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                bitmap = rotated;
            } else {
                // Here the URI's string form is used as a file path, so a URI whose string is not
                // a plain file path makes decodeFile return null.
                BitmapFactory.decodeFile(String.valueOf(uri), o);
                o.inSampleSize = calculateInSampleSize(o);
                o.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFile(String.valueOf(uri), o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * Targets a box two-thirds of the screen width, as seen in the current orientation, and
     * two-thirds of that high. Portrait 1080x1920 gives maxWidth 720 and maxHeight 480; a
     * 4000x3000 image has halves 2000 and 1500. s=1 and s=2 both pass the loop test, s=4 fails
     * because 500 is not above 720, so 4 is returned and the image decodes at 1000x750.
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final Configuration config = res.getConfiguration();
        int screenWidth;
        // Landscape takes the larger display side and portrait the smaller, so screenWidth is
        // always the side that is horizontal now.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        } else {
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        int maxWidth = (int) (screenWidth / 1.5);
        int maxHeight = (int) (maxWidth / 1.5);
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > maxHeight || width > maxWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubling continues only while both halves still exceed their limits, so the result
            // is a power of two and stops as soon as either side reaches its limit.
            while (((halfHeight / inSampleSize) > maxHeight) && ((halfWidth / inSampleSize) > maxWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Gives every present cell full size within its parent and a uniform margin of half the
     * thickness on all sides; integer division rounds down, so 10 gives 5 px and 7 gives 3 px.
     * Cells without stored params are skipped.
     */
    private void changeFrameThickNess(int thickness_px) {
        if (params1 != null) {
            params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params1.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            // setLayoutParams requests a new layout pass; cell one is also invalidated for a
            // redraw.
            pView1.setLayoutParams(params1);
            pView1.invalidate();
        }

        if (params2 != null) {
            params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params2.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView2.setLayoutParams(params2);
        }

        if (params3 != null) {
            params3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params3.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params3.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView3.setLayoutParams(params3);
        }
        if (params4 != null) {
            params4.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params4.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params4.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView4.setLayoutParams(params4);
        }
        if (params5 != null) {
            params5.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params5.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params5.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView5.setLayoutParams(params5);
        }
        if (params6 != null) {
            params6.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params6.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params6.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView6.setLayoutParams(params6);
        }
        if (params7 != null) {
            params7.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params7.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params7.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView7.setLayoutParams(params7);
        }
        if (params8 != null) {
            params8.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params8.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params8.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView8.setLayoutParams(params8);
        }
        if (params9 != null) {
            params9.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params9.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params9.setMargins(thickness_px / 2, thickness_px / 2, thickness_px / 2, thickness_px / 2);
            pView9.setLayoutParams(params9);
        }

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Most toolbar actions call setTextOk, which ends sticker editing
        // and shows the ok icon, and resetFlag, then turn on their own mode, keeping a single mode
        // active.
        switch (v.getId()) {
            case R.id.tvColorPicker:
                setTextOk();
                resetFlag();
                isColorPicker = true;
                rlColorPicker.setVisibility(View.VISIBLE);
                break;

            // Each selector icon sets the target cell before opening the picker, since the result
            // arrives later in onActivityResult; only cell one's branch also ends sticker editing
            // here.
            case R.id.ivOne:
                pSelected = pView1;
                onGalleryClicked();
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                break;

            case R.id.ivTwo:
                pSelected = pView2;
                onGalleryClicked();
                break;
            case R.id.ivThree:
                pSelected = pView3;
                onGalleryClicked();
                break;

            case R.id.ivFour:
                pSelected = pView4;
                onGalleryClicked();
                break;

            case R.id.ivFive:
                pSelected = pView5;
                onGalleryClicked();
                break;

            case R.id.ivSix:
                pSelected = pView6;
                onGalleryClicked();
                break;

            case R.id.ivSeven:
                pSelected = pView7;
                onGalleryClicked();
                break;

            case R.id.ivEight:
                pSelected = pView8;
                onGalleryClicked();
                break;

            case R.id.ivNine:
                pSelected = pView9;
                onGalleryClicked();
                break;

            // Shape mode starts only when the slider panel exists; the ok icon is set either way.
            case R.id.tvShape:
                if (rlSliderShapeView != null) {
                    rlSliderShapeView.setVisibility(View.VISIBLE);
                    setTextOk();
                    resetFlag();
                    isShapeFlag = true;
                }
                setTextOk();
                break;

            // The flag must be set before loading, because loadBG_OR_STICKER_OR_Frame chooses its
            // array by the active flag, not by the folder passed in.
            case R.id.tvBG:
                setTextOk();
                resetFlag();
                isBGFrameFlag = true;
                loadBG_OR_STICKER_OR_Frame(Utils.ASSET_BG);
                break;

            case R.id.tvFrame:
                setTextOk();
                resetFlag();
                isFrameFlag = true;
                loadBG_OR_STICKER_OR_Frame(Utils.ASSET_FRAME);

                break;

            // Text sets no mode flag; the dialog adds its result as a sticker on its own.
            case R.id.txtAddText:
                setTextOk();
                resetFlag();
                CustomDialogText customDialogText = new CustomDialogText(this);
                customDialogText.show();
                break;

            case R.id.txtAddSticker:
                setTextOk();
                resetFlag();
                isStickerFlag = true;
                loadBG_OR_STICKER_OR_Frame(Utils.ASSET_STICKER_SUB_LOVE);
                break;

            case R.id.ivBack:
                finish();
                break;


            // Save also acts as the ok button: it closes every panel and commits all pending
            // choices to the pre values, including -1 for any not yet made.
            case R.id.ivSave:
                ivSave.setImageResource(R.drawable.save);
                hListView.setVisibility(View.GONE);
                rlSliderShapeView.setVisibility(View.GONE);
                rlColorPicker.setVisibility(View.GONE);

                preFramePos = preTempFramePos;
                preStickerPos = preTempStickerPos;
                preBGPos = preTempBGPos;
                preR = preTempR;
                preG = preTempG;
                preB = preTempB;

                // the popup menu only shows when no editing option is active
                if (!(isBGFrameFlag || isColorPicker || isFrameFlag || isShapeFlag || isStickerFlag)) {
                    // popup menu
                    PopupMenu menu = new PopupMenu(this, ivSave, 0, com.bumptech.glide.R.attr.actionOverflowMenuStyle, 0);
                    menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());
                    // Each item clears the flags, sets how generateBitmap will finish (isShare or
                    // isSticker), then captures the collage.
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_save:
                                    resetFlag();
                                    isShare = false;
                                    generateBitmap();
                                    break;

                                case R.id.action_add_sticker:
                                    resetFlag();
                                    isSticker = true;
                                    generateBitmap();
                                    break;

                                case R.id.action_share:

                                    resetFlag();
                                    isShare = true;
                                    generateBitmap();
                                    break;

                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    menu.show();
                }
                // Runs right after the menu is shown, before an item is picked, so a press that
                // ended a mode leaves none active and the next press opens the menu.
                resetFlag();

                break;

            case R.id.tvGrid:

                // Opens the layout tabs screen on top of this one; this activity stays in the back
                // stack.
                startActivity(new Intent(CollegeActivity.this, TabActivity.class));
                break;

            case R.id.squareFrameLayout:
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                break;

            default:
                break;

        }

    }

    /**
     * Shows the list and fills it from the active mode's array, reading the asset folder only on
     * first use; the folder argument is ignored after that, so each mode needs its own folder on
     * that first call.
     */
    private void loadBG_OR_STICKER_OR_Frame(String assetFolder) {
        hListView.setVisibility(View.VISIBLE);
        if (isFrameFlag) {
            if (strArrayAssetFrame == null) {
                strArrayAssetFrame = loadImagesFromAssets(assetFolder);
            }
            hListView.setAdapter(new HorizontalItemAdapter(this, strArrayAssetFrame));
        } else if (isStickerFlag) {
            if (strArrayAssetStickerLove == null) {
                strArrayAssetStickerLove = loadImagesFromAssets(assetFolder);
            }
            hListView.setAdapter(new HorizontalItemAdapter(this, strArrayAssetStickerLove));
        } else if (isBGFrameFlag) {
            if (strArrayAssetBG == null) {
                strArrayAssetBG = loadImagesFromAssets(assetFolder);
            }
            hListView.setAdapter(new HorizontalItemAdapter(this, strArrayAssetBG));
        }


    }

    /**
     * Returns an array as long as the folder listing, with "folder/name" at each index whose name
     * contains .png, .webp or .jpg and null elsewhere, keeping indexes aligned with the listing;
     * "bg" holding a.png and notes.txt gives ["bg/a.png", null]. Any exception returns null.
     */
    private String[] loadImagesFromAssets(String name) {
        try {
            String[] list = getResources().getAssets().list(name);
            String[] strArrayDestiny = new String[list.length];
            if (list == null) {
                return strArrayDestiny;
            }
            for (int i = 0; i < list.length; i++) {
                if (list[i].contains(".png") || list[i].contains(".webp") || list[i].contains(".jpg")) {
                    strArrayDestiny[i] = name + File.separator + list[i];
                }
                Log.d("", list[i]);
            }
            return strArrayDestiny;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as loadImagesFromAssets but accepts only names containing .png or .webp.
     */
    private String[] loadImagesFromAssetsFrames(String name) {
        try {
            String[] list = getResources().getAssets().list(name);
            String[] strArrayDestiny = new String[list.length];
            if (list == null) {
                return strArrayDestiny;
            }
            for (int i = 0; i < list.length; i++) {
                if (list[i].contains(".png") || list[i].contains(".webp")) {
                    strArrayDestiny[i] = name + File.separator + list[i];
                }
                Log.d("", list[i]);
            }
            return strArrayDestiny;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The ok icon marks that the next press of the save button confirms an edit rather than
     * opening the save menu.
     */
    private void setTextOk() {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        ivSave.setImageResource(R.drawable.ok);
    }

    /**
     * isShare is left untouched; the popup items set it themselves before capturing.
     */
    private void resetFlag() {
        isBGFrameFlag = false;

        isFrameFlag = false;
        isStickerFlag = false;
        isColorPicker = false;
        isShapeFlag = false;
        isSticker = false;
    }

    /**
     * Opens the album picker for exactly one image with its camera option off; the result returns
     * under FishBun's request code and is loaded into pSelected.
     */
    private void onGalleryClicked() {
        Toast.makeText(this, getString(R.string.select_instructions), Toast.LENGTH_LONG).show();
        FishBun.with(CollegeActivity.this).setImageAdapter(new CoilAdapter())
                .setActionBarColor(ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorPrimaryDark), true).setAlbumThumbnailSize(150)
                .setMaxCount(1).setMinCount(1).setCamera(false).textOnImagesSelectionLimitReached(getString(R.string.limit))
                .textOnNothingSelected(getString(R.string.no_photo)).setReachLimitAutomaticClose(false).startAlbum();
    }


    /**
     * Renders v at its current size into a new ARGB_8888 bitmap, drawing the background first
     * (transparent when there is none) and then the view. The view must already be laid out, since
     * a zero width or height makes createBitmap throw.
     */
    public Bitmap getBitmapFromView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Brings back the icons hidden for capture; generateBitmap calls it after every capture
     * attempt, successful or not.
     */
    public void visibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setVisibility(View.VISIBLE);
        }
    }

    public void invisibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setVisibility(View.GONE);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isBGFrameFlag) {
            if (llBackground != null) {
                if (position == 0) {
                    llBackground.setBackgroundColor(Color.WHITE);
                } else {
                    Bitmap bitmapBG = ImageLoader.getInstance().loadImageSync("assets://" + strArrayAssetBG[position]);
                    llBackground.setBackground(new BitmapDrawable(getResources(), bitmapBG));
                    preTempBGPos = position;
                }
            }
        } else if (isFrameFlag) {
            if (squareFrameLayout != null) {
                if (position == 0) {
                    ivFrame.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    Bitmap bitmapBG = ImageLoader.getInstance().loadImageSync("assets://" + strArrayAssetFrame[position]);
                    ivFrame.setBackground(new BitmapDrawable(getResources(), bitmapBG));
                    preTempFramePos = position;

                }
            }

        } else if (isStickerFlag) {
            // Every tap adds a new sticker, position 0 included; earlier stickers stay.
            if (pStickerView != null) {
                try {
                    // Decode failures are only logged, and the position is recorded anyway.
                    addStickerView(getBitmapFromAsset(strArrayAssetStickerLove[position]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                preTempStickerPos = position;
            }

        }
    }


    /**
     * Returns null when the asset cannot be opened; decodeStream also yields null for data it
     * cannot decode. The stream is closed after decoding.
     */
    public Bitmap getBitmapFromAsset(String assetPath) {
        AssetManager assetManager = getAssets();
        InputStream stream = null;
        try {
            stream = assetManager.open(assetPath);
        } catch (IOException e) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Updates the moved channel and moves its label to the thumb's x position; the label is
     * left-padded to three characters, so 7 shows as "  7" and 42 as " 42", keeping its width
     * steady as it moves.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
        if (seekBar.getId() == R.id.redSeekBar) {
            red = progress;
            thumbRect = seekBar.getThumb().getBounds();
            redToolTip.setX(seekBarLeft + thumbRect.left);
            if (progress < 10) {
                redToolTip.setText("  " + red);
            } else if (progress < 100) {
                redToolTip.setText(" " + red);
            } else
                redToolTip.setText(String.valueOf(red));
        } else if (seekBar.getId() == R.id.greenSeekBar) {
            green = progress;
            thumbRect = seekBar.getThumb().getBounds();
            greenToolTip.setX(seekBar.getPaddingLeft() + thumbRect.left);
            if (progress < 10) {
                greenToolTip.setText("  " + green);
            } else if (progress < 100) {
                greenToolTip.setText(" " + green);
            } else
                greenToolTip.setText(String.valueOf(green));

        } else if (seekBar.getId() == R.id.blueSeekBar) {
            blue = progress;
            thumbRect = seekBar.getThumb().getBounds();
            blueToolTip.setX(seekBarLeft + thumbRect.left);
            if (progress < 10) {
                blueToolTip.setText("  " + blue);
            } else if (progress < 100) {
                blueToolTip.setText(" " + blue);
            } else
                blueToolTip.setText(String.valueOf(blue));

        }

        // Every change updates the pending colour and repaints the background at once; a later
        // save makes it the committed colour.
        preTempR = red;
        preTempG = green;
        preTempB = blue;
        llBackground.setBackgroundColor(Color.rgb(preTempR, preTempG, preTempB));

    }

    /**
     * Captures first and restores the icons whatever the outcome. Then isSticker opens the sticker
     * screen with the file path, isShare sends a content URI through a chooser, and otherwise the
     * result screen opens with the path.
     */
    private void generateBitmap() {
        File imageFile = captureImage();
        visibleSelectorImage();
        if (imageFile == null) {
            // Nothing was written, so no screen is opened.
            isSticker = false;
            Toast.makeText(this, getString(R.string.generic_error_message), Toast.LENGTH_LONG).show();
            return;
        }
        String imagepath = imageFile.getAbsolutePath();
        if (isSticker) {
            Intent in = new Intent(CollegeActivity.this, AddStickerActivity.class);
            in.putExtra(Utils.SAVED_FILE_PATH_FOR_STICKER, imagepath);
            startActivity(in);
            isSticker = false;
        } else if (isShare) {

            String feedbacktext = getString(R.string.compartir);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The FileProvider authority is the package name, so the manifest's provider must
            // declare that authority and expose the storage folder the file lies in.
            Uri photoURI = FileProvider.getUriForFile(this, getPackageName(), new File(imagepath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.putExtra(Intent.EXTRA_TEXT, feedbacktext);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.compartir_tarjeta)));
        } else {
            Intent i = new Intent(CollegeActivity.this, ResultActivity.class);
            i.putExtra("imagepath", imagepath);
            startActivity(i);
        }
    }

    /**
     * Ends sticker editing and hides the selector icons so neither appears in the image. The
     * square frame is then written to a PNG named after the current time in milliseconds. Null is
     * returned when writing failed.
     */
    private File captureImage() {
        // Edit handles and icons are removed before drawing so they are not part of the image.
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        invisibleSelectorImage();
        File imageFile = null;
        // The millisecond timestamp keeps names distinct between saves.
        String imageFileName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        imageFile = new File(StorageUtils.getFilePath(CollegeActivity.this), imageFileName);
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            getBitmapFromView(squareFrameLayout).compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The scan makes the new file visible to gallery apps; its completion callback does
            // nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String s, Uri uri) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile;
    }

    /**
     * Lists font file names for the text dialog's spinner; each row shows its name in that font,
     * loaded from assets/fonts. getView inflates a new row on every call.
     */
    private class SpinerAdapter extends BaseAdapter {
        Activity activity;
        List fontFiles;

        private SpinerAdapter(Activity activity, List list) {
            this.activity = activity;
            fontFiles = list;
        }

        public int getCount() {
            return fontFiles.size();
        }

        public Object getItem(int i) {
            return fontFiles.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(activity).inflate(R.layout.spinneritem, null);
            TextView txttype = view.findViewById(R.id.txttype);
            String fileName = (String) fontFiles.get(i);
            // Drops the first character and the last four, so "_name.ttf" shows as "name"; a name
            // shorter than five characters makes substring throw.
            txttype.setText(fileName.substring(1, fileName.length() - 4));
            txttype.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles.get(i)));
            return view;
        }
    }

    /**
     * Wraps the bitmap in a StickerView that fills the square frame, adds it on top of the
     * existing children, records it in mViews and makes it the one in edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                squareFrameLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView sticker) {
                // Moves edit mode from the current sticker to the touched one, keeping a single
                // sticker in edit.
                mCurrentView.setInEdit(false);
                mCurrentView = sticker;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView sticker) {
                // A sticker already last in the list is left alone; otherwise it is removed and
                // appended, so onTop(a) on [a, b, c] gives [b, c, a]. Only this list's order
                // changes.
                int position = mViews.indexOf(sticker);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.size(), mViews.remove(position));

            }

        });
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        squareFrameLayout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns the previous sticker's edit mode off first, so at most one sticker shows handles.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Text editor dialog: the user types and picks font, style, alignment, size and colour, and OK
     * draws the preview area into a bitmap that becomes a sticker through the outer activity's
     * addStickerView.
     */
    private class CustomDialogText extends Dialog implements View.OnClickListener {
        ImageView acenter, aright, alignleft, imgtextcolor, textstypebold, textstypebolditalik, textstypeitalik, textstypenormal;
        Activity activity;
        Typeface myFont;
        RelativeLayout imglayout;
        TextView llcancelbutton, yes;
        Spinner fontspinner;
        DiscreteSeekBar seekbarbrightness;
        EditText tatootext;

        private CustomDialogText(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // It must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // Font file names come from a string array; each is loaded from assets/fonts/ both for
            // the spinner rows and for the preview text.
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            tatootext = findViewById(R.id.tatootext);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            llcancelbutton = findViewById(R.id.llcancelbutton);

            textstypebold = findViewById(R.id.textstypebold);
            textstypeitalik = findViewById(R.id.textstypeitalik);
            textstypebolditalik = findViewById(R.id.textstypebolditalik);
            textstypenormal = findViewById(R.id.textstypenormal);
            alignleft = findViewById(R.id.alignleft);
            acenter = findViewById(R.id.acenter);
            aright = findViewById(R.id.aright);
            fontspinner = findViewById(R.id.buttonchange);
            fontspinner.setAdapter(new SpinerAdapter(activity, list));
            fontspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    // Picking a font replaces the preview's typeface and stores it in myFont,
                    // which the style buttons reuse.
                    myFont = Typeface.createFromAsset(getOuterActivity().getAssets(), "fonts/" + list.get(i));
                    tatootext.setTypeface(myFont);
                }


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            aright.setOnClickListener(this);
            alignleft.setOnClickListener(this);
            acenter.setOnClickListener(this);
            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);
            textstypebold.setOnClickListener(this);
            textstypeitalik.setOnClickListener(this);
            textstypebolditalik.setOnClickListener(this);
            textstypenormal.setOnClickListener(this);
            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            // Set before the listener is attached, so the text keeps its layout size until the bar
            // moves; after that each value goes to setTextSize, which reads it as scaled pixels.
            seekbarbrightness.setProgress(25);
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar arg0) {

                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar arg0) {

                }

                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean isFromUser) {
                    tatootext.setTextSize(value);
                }
            });
        }

        public void onClick(View view) {
            if (view.getId() == R.id.aright) {
                tatootext.setGravity(Gravity.RIGHT);
            } else if (view.getId() == R.id.alignleft) {
                tatootext.setGravity(Gravity.LEFT);
            } else if (view.getId() == R.id.acenter) {
                tatootext.setGravity(Gravity.CENTER);
            } else if (view.getId() == R.id.llokbutton) {
                // Empty text only shows a hint and keeps the dialog open. The cursor is hidden
                // first so it is not drawn into the bitmap.
                if (!tatootext.getText().toString().equals("")) {
                    tatootext.setCursorVisible(false);
                    addStickerView(
                            textAsBitmap(tatootext.getText().toString(), tatootext.getTextSize(), tatootext.getCurrentTextColor(), tatootext.getTypeface()));
                    dismiss();
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.write_text), Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (view.getId() == R.id.imgtextcolor) {
                openDialog();
            } else if (view.getId() == R.id.textstypebold) {
                // Before any font is picked, myFont is null and the default family is used.
                tatootext.setTypeface(myFont, Typeface.BOLD);
            } else if (view.getId() == R.id.textstypeitalik) {
                tatootext.setTypeface(myFont, Typeface.ITALIC);
            } else if (view.getId() == R.id.textstypebolditalik) {
                tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC);
            } else if (view.getId() == R.id.textstypenormal) {
                tatootext.setTypeface(myFont, Typeface.NORMAL);
            }
        }

        /**
         * The colour is applied only through the positive button; live selection and cancel change
         * nothing. The wheel starts at white.
         */
        private void openDialog() {
            ColorPickerDialogBuilder.with(activity)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            setEditextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }

        private void setEditextColor(int color) {
            tatootext.setTextColor(color);
        }

        /**
         * Draws the whole preview layout at its current size into a bitmap, so the sticker shows
         * the text with its alignment, font, style, size and colour as displayed.
         */
        private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
            Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imglayout.draw(canvas);
            return bitmap;
        }

        final CollegeActivity getOuterActivity() {
            return CollegeActivity.this;

        }
    }

    /**
     * Part of the seek bar listener interface; the RGB bars need no start or stop handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
