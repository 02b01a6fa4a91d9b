/*
 * Exercises each control of the collage editor, opened through openEditor from a chosen tab and
 * row, with native graphics so drawing and pixel reads are real. Most tests act on views and read
 * the outcome back either from a view's background drawable or from snapshot, a bitmap of a view
 * as drawn. Outcomes that leave the editor, such as the photo album, the saved file, the share
 * sheet, the result screen and the chooser, are caught as started intents and, where needed,
 * followed by building the next activity from that intent. pictures and gap are measuring helpers
 * shared by the save, share and border tests.
 */
package com.weltalix.faceflag.collage;

import static com.weltalix.faceflag.collage.CollageTestSupport.chooseFromMenu;
import static com.weltalix.faceflag.collage.CollageTestSupport.near;
import static com.weltalix.faceflag.collage.CollageTestSupport.openEditor;
import static com.weltalix.faceflag.collage.CollageTestSupport.photo;
import static com.weltalix.faceflag.collage.CollageTestSupport.returnFromAlbum;
import static com.weltalix.faceflag.collage.CollageTestSupport.snapshot;
import static com.weltalix.faceflag.collage.CollageTestSupport.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sangcomz.fishbun.FishBunActivity;
import com.weltalix.faceflag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The collage editor's jobs, each reached from the chooser. Tab 0 row 0 is Qatar (frame 22), tab 8 row 1 grid two. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorTest {

    @Test
    public void pickedPhotoFillsTheTappedHolderUpright() throws Exception {
        Activity editor = openEditor(8, 1);
        editor.findViewById(R.id.ivTwo).performClick();
        // Tapping the second image starts the album picker for a result, with request code 27.
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FishBunActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(27, album.requestCode);

        // stored sideways: EXIF 6 asks for a quarter turn clockwise, which brings blue to the top left
        returnFromAlbum(editor, album.intent, photo(80, 40, 6));
        // Quarter points of the holder as drawn: a quarter turn clockwise moves the left column,
        // red over blue, into the top row as blue then red, and brings yellow to the bottom left.
        Bitmap two = snapshot(editor.findViewById(R.id.photoSortrViewTwo));
        int w = two.getWidth(), h = two.getHeight();
        assertTrue(near(Color.BLUE, two.getPixel(w / 4, h / 4)));
        assertTrue(near(Color.RED, two.getPixel(3 * w / 4, h / 4)));
        assertTrue(near(Color.YELLOW, two.getPixel(w / 4, 3 * h / 4)));
        View one = editor.findViewById(R.id.photoSortrViewOne);
        // Holder one was not tapped and keeps the empty LTGRAY fill at its centre.
        assertEquals(Color.LTGRAY, snapshot(one).getPixel(one.getWidth() / 2, one.getHeight() / 2));
    }

    @Test
    public void backgroundPanelAppliesAnImageAndItsFirstEntryWhite() throws Exception {
        Activity editor = openEditor(8, 1);
        editor.findViewById(R.id.tvBG).performClick();
        AdapterView<?> list = editor.findViewById(R.id.hlvCustomList);
        // One list entry per file in the bg asset folder.
        assertEquals(editor.getAssets().list("bg").length, list.getAdapter().getCount());

        // Entry 2 is an image; its top-left pixel is compared with the decoded asset as proof it
        // was applied.
        tapItem(list, 2);
        View background = editor.findViewById(R.id.llBackground);
        Bitmap applied = ((BitmapDrawable) background.getBackground()).getBitmap();
        // Entry index matches the index into the asset listing, so list()[2] names the file behind
        // entry 2.
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("bg/" + editor.getAssets().list("bg")[2]));
        assertEquals(asset.getPixel(0, 0), applied.getPixel(0, 0));

        // Entry 0 replaces the image with a plain white ColorDrawable rather than another asset.
        tapItem(list, 0);
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void framePanelRemovesTheFrameWithItsFirstEntryAndLaysAnotherOver() throws Exception {
        // Qatar opens with frame 22 over a single holder.
        Activity editor = openEditor(0, 0);
        View square = editor.findViewById(R.id.squareFrameLayout);
        editor.findViewById(R.id.tvFrame).performClick();
        AdapterView<?> list = editor.findViewById(R.id.hlvCustomList);

        // Entry 0 of the frame list takes the frame away.
        tapItem(list, 0);
        // nothing left over the holder but the square's white edge
        assertEquals(Color.LTGRAY, snapshot(square).getPixel(square.getWidth() / 2, 15));

        tapItem(list, 3);
        // Entry 3 lays the frame asset that is fourth in listing order.
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("frame/" + editor.getAssets().list("frame")[3]));
        Bitmap shot = snapshot(square);
        // Square row 15 is scaled into asset rows, since the frame is taken as stretched over the
        // square's height; e.g. a 1000-pixel asset on a 500-pixel square is sampled at row 30.
        assertEquals(asset.getPixel(asset.getWidth() / 2, 15 * asset.getHeight() / square.getHeight()),
                shot.getPixel(square.getWidth() / 2, 15));
        // A quarter down the centre line the frame lets the empty holder's LTGRAY show through.
        assertEquals(Color.LTGRAY, shot.getPixel(square.getWidth() / 2, square.getHeight() / 4));
    }

    @Test
    public void colourBarsSetTheBackgroundAndTheirTooltipsShowTheValues() {
        Activity editor = openEditor(8, 1);
        editor.findViewById(R.id.tvColorPicker).performClick();
        // The colour button reveals the picker panel.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rlColorPicker).getVisibility());

        ((SeekBar) editor.findViewById(R.id.redSeekBar)).setProgress(200);
        ((SeekBar) editor.findViewById(R.id.greenSeekBar)).setProgress(5);
        ((SeekBar) editor.findViewById(R.id.blueSeekBar)).setProgress(42);
        // Each bar supplies one channel of the background colour, in the order red, green, blue.
        assertEquals(Color.rgb(200, 5, 42), ((ColorDrawable) editor.findViewById(R.id.llBackground).getBackground()).getColor());
        // Tooltips right-align the value to three characters: 5 becomes two spaces then 5, and 42
        // one space then 42.
        assertEquals("200", ((TextView) editor.findViewById(R.id.redToolTip)).getText().toString());
        assertEquals("  5", ((TextView) editor.findViewById(R.id.greenToolTip)).getText().toString());
        assertEquals(" 42", ((TextView) editor.findViewById(R.id.blueToolTip)).getText().toString());
    }

    @Test
    public void borderSliderSetsTheGapBetweenHolders() {
        Activity editor = openEditor(8, 1);
        // Measured before the panel opens, at the slider's starting value.
        int before = gap(editor);
        editor.findViewById(R.id.tvShape).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rlSliderShapeView).getVisibility());

        ((SeekBar) editor.findViewById(R.id.seekBarForDensity)).setProgress(40);
        // The new margins are applied on a later main-looper layout pass, so idling runs it before
        // measuring; the gap holds holder one's margin plus holder two's, so each growing by 15
        // widens it by 30.
        ShadowLooper.idleMainLooper();
        // the slider starts at 10: each holder's margin goes from 5 to 20
        assertEquals(before + 30, gap(editor));
    }

    @Test
    public void okClosesAPanelAndBackClosesOneOrLeaves() {
        Activity editor = openEditor(8, 1);
        // ivSave doubles as the panels' OK button; its icon shows which role it has.
        ImageView ok = editor.findViewById(R.id.ivSave);
        editor.findViewById(R.id.tvBG).performClick();
        // With a panel open it shows the ok icon.
        assertEquals(R.drawable.ok, shadowOf(ok.getDrawable()).getCreatedFromResId());
        ok.performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.hlvCustomList).getVisibility());
        assertEquals(R.drawable.save, shadowOf(ok.getDrawable()).getCreatedFromResId());
        // Closing a panel with OK must not also open the save popup, so no popup window is
        // recorded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        editor.findViewById(R.id.tvShape).performClick();
        // Back first closes an open panel and keeps the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.rlSliderShapeView).getVisibility());
        assertFalse(editor.isFinishing());
        // With no panel open, back finishes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesThePngUnderPicturesAndTheResultScreenShowsIt() {
        Activity editor = openEditor(0, 0);
        // Choosing save writes the file and starts the result screen with its path.
        chooseFromMenu(editor, R.id.action_save);
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), shown.getComponent().getClassName());

        File file = new File(shown.getStringExtra("imagepath"));
        // Saved into the app-named folder under the public Pictures directory.
        assertEquals(pictures(editor), file.getParentFile());
        BitmapFactory.Options png = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath(), png);
        // outMimeType on the decode options reports the encoded format of the file.
        assertEquals("image/png", png.outMimeType);
        // the square as shown, its frame over the holder, without the holder's selector
        View square = editor.findViewById(R.id.squareFrameLayout);
        int w = square.getWidth(), h = square.getHeight();
        // Width matches the square, so the saved picture is the square at its on-screen size.
        assertEquals(w, saved.getWidth());
        // Row 15 crosses the frame, so the saved pixel there must equal the square as drawn.
        assertEquals(snapshot(square).getPixel(w / 2, 15), saved.getPixel(w / 2, 15));
        // The centre shows only the empty holder's fill.
        assertEquals(Color.LTGRAY, saved.getPixel(w / 2, h / 2));

        Activity result = Robolectric.buildActivity(ResultActivity.class, shown).setup().get();
        ImageView image = result.findViewById(R.id.imageView);
        // The result screen shows exactly the pixels of the saved file.
        assertTrue(saved.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void shareOffersThePngThroughTheFileProvider() throws Exception {
        Activity editor = openEditor(0, 0);
        chooseFromMenu(editor, R.id.action_share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The send intent is wrapped in a system chooser titled with the share string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(editor.getString(R.string.compartir_tarjeta), chooser.getStringExtra(Intent.EXTRA_TITLE));

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI with the package name as authority, not a file path.
        assertEquals("content", stream.getScheme());
        assertEquals(editor.getPackageName(), stream.getAuthority());
        // The URI's last segment is the file name inside the Pictures folder.
        File saved = new File(pictures(editor), stream.getLastPathSegment());
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            // Reading through the content resolver yields exactly the bytes of that file.
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void gridButtonOpensTheChooserAgain() {
        Activity editor = openEditor(8, 1);
        editor.findViewById(R.id.tvGrid).performClick();
        // The grid button starts the chooser's TabActivity again.
        assertEquals(TabActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    private static File pictures(Activity editor) {
        // Pictures subdirectory named by the app_name string; save and share both expect their
        // file there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), editor.getString(R.string.app_name));
    }

    private static int gap(Activity editor) {
        int[] one = new int[2], two = new int[2];
        View left = editor.findViewById(R.id.photoSortrViewOne);
        left.getLocationInWindow(one);
        editor.findViewById(R.id.photoSortrViewTwo).getLocationInWindow(two);
        // Window x of holder two minus holder one's right edge is the horizontal space between
        // them; e.g. one at x 10 and 200 wide, two at 225, gives 15.
        return two[0] - one[0] - left.getWidth();
    }
}
