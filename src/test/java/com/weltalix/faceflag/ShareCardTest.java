/*
 * Drives the share screen that follows face painting, with Brazil stored as your team, and checks
 * its card pager, the opponent and score pickers, and the share, save, back and new-photo actions.
 * Each test starts from newProcess, which resets the two static scores in SkinFragment and the
 * stored team, then calls openShare to go from the camera through a photo and the painting screen
 * to the share screen, keeping the painted bitmap on the way. Page helpers reach a card's fragment
 * view through the pager adapter. texts flattens a card's visible labels into one pipe-joined
 * string, with today's date and clock times replaced, so that the expected strings stay fixed.
 */
package com.weltalix.faceflag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weltalix.faceflag.activities.HomeActivity;
import com.weltalix.faceflag.activities.MainActivity;
import com.weltalix.faceflag.collage.ResultActivity;
import com.weltalix.faceflag.fragments.PaintingFaceFragment;
import com.weltalix.faceflag.fragments.SkinFragment;
import com.weltalix.faceflag.settings.Settings;
import com.weltalix.faceflag.views.PageIndicator;
import com.weltalix.faceflag.widget.CircleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** Issue 7: the share cards after painting a face; your team is Brazil (green). */
public class ShareCardTest extends FaceFlowTest {

    /**
     * Frame colour expected on the first card, compared through assertColor's per-channel
     * tolerance rather than exactly.
     */
    private static final int GREEN = Color.parseColor("#009C3B");
    private MainActivity activity;
    /**
     * Bitmap taken from the painting screen just before Next; the share image is checked against
     * its centred square crop.
     */
    private Bitmap painted;

    @Before
    public void newProcess() {
        // the tasks' background work runs at execute(), their results arrive with idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These scores are static fields, so they outlive a single test's activity; resetting them
        // keeps the score card at 0 : 0, as everySkinShowsYourTeam expects.
        ReflectionHelpers.setStaticField(SkinFragment.class, "mTeamLeftScore", 0);
        ReflectionHelpers.setStaticField(SkinFragment.class, "mTeamRightScore", 0);
        // With Brazil stored, every card reads BRA or BRAZIL and the first card's frame is green.
        Settings.setYourTeam("team_bra");
    }

    /** Launcher → camera → photo → painting (no face found: the default frame is accepted) → next. */
    private View openShare() {
        activity = openFaceFlag();
        // The camera screen's private picture callback receives a 400×300 JPEG directly; idle then
        // lets the task results reach the painting screen.
        Camera.PictureCallback callback = ReflectionHelpers.getField(screen(activity), "mPictureCallback");
        callback.onPictureTaken(jpeg(400, 300), null);
        idle();
        click(R.id.button_tune_tool_accept);
        // Read before Next, because afterwards screen(activity) is the share fragment.
        painted = ((PaintingFaceFragment) screen(activity)).getBitmap();
        click(R.id.button_next);
        return screen(activity).getView();
    }

    /**
     * Clicks a view of the current screen by id, then idles so that the screen change or task
     * result is in place for the next assertion.
     */
    private void click(int id) {
        screen(activity).getView().findViewById(id).performClick();
        idle();
    }

    /** Draws the screen twice, as frames do, so that the pager's scroll comes to rest. */
    private void frames() {
        View decor = activity.getWindow().getDecorView();
        // A bitmap of the decor's size; drawing into it makes the pager step its smooth scroll,
        // and a second pass lets the scroll finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            decor.draw(canvas);
            idle();
        }
    }

    private ViewPager pager() {
        return screen(activity).getView().findViewById(R.id.pager);
    }

    private View page(int position) {
        // Asks the adapter for the fragment at that position and returns its view; the tests bring
        // a page up with show or an arrow button before reading it, so that the view exists.
        return ((Fragment) pager().getAdapter().instantiateItem(pager(), position)).getView();
    }

    private void show(int position) {
        // Passing false jumps without a smooth scroll, so no frames are needed before the page is
        // read.
        pager().setCurrentItem(position, false);
        idle();
    }

    private void tapOn(int position, int id) {
        page(position).findViewById(id).performClick();
        idle();
    }

    private AdapterView<?> grid() {
        return screen(activity).getView().findViewById(R.id.team_flags_grid);
    }

    private static String texts(View view) {
        // Only a visible TextView adds its own text; a GONE or INVISIBLE label counts as empty.
        String text = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            // Non-empty parts are joined with "|" and empty ones are dropped: children "BRA", "",
            // "VS", "???" give "BRA", then "BRA", then "BRA|VS", then "BRA|VS|???".
            text += text.isEmpty() || child.isEmpty() ? child : "|" + child;
        }
        return text;
    }

    private String texts(int position) {
        // Today's date in the US medium style, upper-cased. Replacing it, and any h:mm AM/PM time,
        // with DATE and TIME keeps the expected strings the same on whatever day the test runs.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(new Date()).toUpperCase();
        return texts(page(position)).replace(date, "DATE").replaceAll("\\d+:\\d\\d [AP]M", "TIME");
    }

    private static Bitmap bitmap(View view) {
        // The ImageView must hold a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha, each
        // allowed to differ by up to 39. For example, expected 0x009C3B against 0x0AA040 passes,
        // with differences of 4, 5 and 10; the failure message is the actual colour in hex.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    @Test
    public void paintedPhotoUnderFirstSkinButtonsAndSwipesChangeSkinKeptAcrossPainting() {
        View share = openShare();
        int width = painted.getWidth();
        // The share image is the painted bitmap's centred square: for a painting 400 wide and 600
        // tall, the crop starts at y = (600 - 400) / 2 = 100.
        Bitmap square = Bitmap.createBitmap(painted, 0, (painted.getHeight() - width) / 2, width, width);
        assertTrue(square.sameAs(bitmap(share.findViewById(R.id.share_image_view))));
        PageIndicator indicator = share.findViewById(R.id.pageIndicator);
        assertEquals("GO BRAZIL! ", texts(pager().getCurrentItem()));   // Skin_11

        click(R.id.button_share_right);
        // The arrow button scrolls smoothly, so frames lets the scroll settle before the current
        // item and the indicator are read.
        frames();
        assertEquals(1, pager().getCurrentItem());
        assertEquals(1, indicator.mCurrentId);
        for (int i = 0; i <= 10; i++) {   // a swipe to the left
            // i = 0 presses, i = 10 lifts and the rest move. x runs from 80% of the width down to
            // 20% in steps of 6% while y stays at 300, so the drag covers more than half the pager
            // and advances one page, here from 1 to 2.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager().dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, pager().getWidth() * (0.8f - i * 0.06f), 300, 0));
        }
        frames();
        assertEquals(2, pager().getCurrentItem());
        assertEquals(2, indicator.mCurrentId);
        click(R.id.button_share_left);
        frames();
        assertEquals(1, indicator.mCurrentId);
        click(R.id.button_share_right);
        frames();

        // The pager is left on page 2 before Back, so reopening with Next must land on page 2
        // again, with the indicator agreeing; the chosen skin is kept across the trip to painting.
        click(R.id.button_back);
        assertTrue(screen(activity) instanceof PaintingFaceFragment);
        click(R.id.button_next);
        assertEquals(2, pager().getCurrentItem());
        assertEquals(2, ((PageIndicator) screen(activity).getView().findViewById(R.id.pageIndicator)).mCurrentId);
    }

    @Test
    public void everySkinShowsYourTeam() {
        openShare();
        // One string per card in pager order; cards without visible text expect "", and the
        // trailing spaces are part of the card texts. The 18 entries must match the adapter's
        // count.
        String[] expected = {"GO BRAZIL! ", "BRA|VS|???", "BRA|0|:|0|???", "BRAZIL|VS|???", "GO BRAZIL!", "GO BRAZIL! ",
                "BRAZIL!|GO", "", "", "I _ Brazil", "TIME  DATE|I _ BRAZIL", "TIME  DATE|I _ BRAZIL", "TIME  DATE|I _ BRAZIL",
                "TIME  DATE|I _ BRAZIL", "GO BRAZIL!", "DATE|GO BRAZIL!", "Brazil|DATE", ""};
        String[] shown = new String[pager().getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            // Each card is shown before it is read, so its fragment view exists.
            show(i);
            shown[i] = texts(i);
        }
        assertArrayEquals(expected, shown);
    }

    @Test
    public void opponentIsPickedFromVsSkinsButNotYourOwnTeam() {
        openShare();
        click(R.id.button_share_right);
        // Page 1 is the first VS card; its right flag opens the team grid.
        tapOn(1, R.id.teamFlagRight);
        // Your own team is refused with a toast and the grid stays open, so the next tap can still
        // pick Germany.
        tap(grid(), "team_bra");
        assertEquals(app.getString(R.string.vs_can_not_set_same_team), ShadowToast.getTextOfLatestToast());
        tap(grid(), "team_ger");
        // After a pick the share screen returns at the same page.
        assertEquals(1, pager().getCurrentItem());
        assertEquals("BRA|VS|GER", texts(1));
        Bitmap flag = BitmapFactory.decodeResource(app.getResources(), R.drawable.team_ger);
        // The right CircleButton then shows exactly the team_ger raster.
        assertTrue(flag.sameAs(imageOf((CircleButton) page(1).findViewById(R.id.teamFlagRight))));

        show(3);
        // Page 3's right name opens the same grid, and each pick replaces the last one; this card
        // writes the full local name.
        tapOn(3, R.id.teamNameRight);
        tap(grid(), "team_crc");
        assertEquals("BRAZIL|VS|COSTA RICA", texts(3));
        tapOn(3, R.id.teamNameRight);
        tap(grid(), "team_ned");
        assertEquals("BRAZIL|VS|NED", texts(3));   // "Netherlands" is longer than 10 letters
    }

    @Test
    public void scoreIsPickedFromZeroToTen() {
        openShare();
        show(2);
        // The left score opens a dialog titled select_score that lists 0 to 10, so item n sets the
        // score n.
        tapOn(2, R.id.matchResultLeft);
        assertEquals(app.getString(R.string.select_score), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        tapOn(2, R.id.matchResultRight);
        // Item 10 is the highest score offered; idle lets the choice reach the card.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        idle();
        assertEquals("BRA|3|:|10|???", texts(2));
        show(6);   // the card is dropped and made again
        show(2);
        // The scores survive the card being rebuilt.
        assertEquals("BRA|3|:|10|???", texts(2));
    }

    @Test
    public void shareOffersCompositeJpegThroughChooser() throws Exception {
        Bitmap photo = bitmap(openShare().findViewById(R.id.share_image_view));
        click(R.id.button_share);

        // Share starts a chooser that wraps an ACTION_SEND of a JPEG stream, served by a content
        // provider whose authority is the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getPackageName(), uri.getScheme() + "://" + uri.getAuthority());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap card;
        // Reading the URI back through the content resolver shows that the provider serves the
        // file; options records the decoded MIME type.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            card = BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        int size = photo.getWidth();
        // The card's height equals the side of the square share image, and the checks below use
        // the same coordinates on both. For a side of 400, the photo sample sits at (200, 133).
        assertEquals(size, card.getHeight());
        assertColor(photo.getPixel(size / 2, size / 3), card.getPixel(size / 2, size / 3));
        assertColor(GREEN, card.getPixel(size - 3, size / 2));   // Skin_11's frame
        Bitmap logo = BitmapFactory.decodeResource(app.getResources(), R.drawable.logo_overlay_empty);
        // A point near the top left, at (side/6, side/60), must carry the logo overlay's centre
        // colour, which shows that the logo is drawn into the card.
        assertColor(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), card.getPixel(size / 6, size / 60));
    }

    @Test
    public void saveWritesCompositeToPicturesAndResultShowsIt() {
        openShare();
        click(R.id.button_save);

        // Save starts ResultActivity with the file path in the imagepath extra; the file lies in a
        // FlagFace folder under the public Pictures directory.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File saved = new File(result.getStringExtra("imagepath"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlagFace");
        assertEquals(folder, saved.getParentFile());
        Bitmap card = BitmapFactory.decodeFile(saved.getPath());
        assertColor(GREEN, card.getPixel(card.getWidth() - 3, card.getHeight() / 2));
        // ResultActivity, started from that same intent, shows a bitmap equal to the decoded file.
        assertTrue(card.sameAs(bitmap(start(ResultActivity.class, result).findViewById(R.id.imageView))));
    }

    @Test
    public void backKeyReturnsToPaintingAndNewPhotoGoesHome() {
        openShare();
        // The back key returns to painting instead of leaving. Next then reopens the share screen,
        // and New photo starts HomeActivity and finishes MainActivity.
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof PaintingFaceFragment);
        click(R.id.button_next);
        click(R.id.button_new_photo);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
