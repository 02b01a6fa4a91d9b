/*
 * Robolectric tests of the painting screen, reached by picking a picture from the gallery after
 * the camera screen opens. Pictures are fed in as bytes behind a MediaStore row with a given
 * orientation; the painting screen is then driven with taps and with touch drags on the size tool.
 * Results are checked through the shared painted bitmap in BitmapUtils and the fragment's bitmap,
 * face box and eye points, mostly by counting changed pixels inside and outside a box. The mask
 * model is reconfigured with JSON in some tests to cover a team without paint types and a flag
 * file that cannot be loaded.
 */
package com.weltalix.faceflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalix.faceflag.activities.MainActivity;
import com.weltalix.faceflag.data.face.FaceVO;
import com.weltalix.faceflag.fragments.CameraFragment;
import com.weltalix.faceflag.fragments.PaintingFaceFragment;
import com.weltalix.faceflag.fragments.ShareFragment;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.settings.Settings;
import com.weltalix.faceflag.tasks.PaintFaceTask;
import com.weltalix.faceflag.utils.AdsUtils;
import com.weltalix.faceflag.utils.BitmapUtils;
import com.weltalix.faceflag.views.PaintTuneSizeView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Issue 6: the picture from the gallery and the painting screen. */
public class PaintingFaceTest extends FaceFlowTest {

    /**
     * Host activity, set by pick() and read by view() and the tests.
     */
    private MainActivity activity;

    @Before
    public void setUpPainting() {
        // a task's background work runs inside execute(); its result arrives with idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Settings.setYourTeam("team_pol"); // paint types "Flag 1", "Flag 2", "chicks"
    }

    /** Camera screen → gallery → the picker answers with this picture, which MediaStore says is turned. */
    private void pick(byte[] picture, int orientation) {
        // Opens the camera screen, presses the gallery button and expects an ACTION_PICK request
        // for a result. It then inserts a MediaStore row carrying the orientation, serves the
        // picture bytes for its URI, and answers the request with RESULT_OK and that URI. The
        // supplier builds a new stream per call, so the picture can be opened more than once.
        activity = openFaceFlag();
        view(R.id.button_gallery).performClick();
        idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The painting screen with a drawn face that the host's detector does not find. */
    private PaintingFaceFragment openPainting() {
        // A 400x500 grey picture, already the 4:5 shape the gallery test ends with, holding a
        // skin-coloured oval with two 12 px eyes at (142, 293) and (242, 293). PNG keeps these
        // colours exact, and orientation 0 leaves it unturned.
        Bitmap face = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GRAY);
        Canvas canvas = new Canvas(face);
        Paint paint = new Paint();
        paint.setColor(0xFFE0B090);
        canvas.drawOval(100, 176, 300, 456, paint);
        paint.setColor(0xFF406080);
        canvas.drawCircle(142, 293, 12, paint);
        canvas.drawCircle(242, 293, 12, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(png.toByteArray(), 0);
        idle();
        return (PaintingFaceFragment) screen(activity);
    }

    /** The painting screen after the default box was accepted. */
    private PaintingFaceFragment painted() {
        // Accepting at once paints with the box the screen opened with.
        PaintingFaceFragment painting = openPainting();
        tap(R.id.button_tune_tool_accept);
        return painting;
    }

    /**
     * Looks the view up in whatever the current screen is, so it keeps working after the screen is
     * replaced.
     */
    private View view(int id) {
        return screen(activity).getView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * The tool counts as open only when both its accept button and its container are visible.
     */
    private boolean sizeToolOpen() {
        return view(R.id.button_tune_tool_accept).getVisibility() == View.VISIBLE
                && view(R.id.paint_tune_size_container).getVisibility() == View.VISIBLE;
    }

    /** Drags a finger on the size tool from this picture point by (dx, dy) screen pixels. */
    private void drag(PaintingFaceFragment painting, float x, float y, float dx, float dy) {
        // Picture coordinates become screen coordinates by the view-to-picture width ratio plus
        // the image view's offset: with a 1200 px view bitmap over a 400 px picture, picture x 100
        // becomes 300 plus the offset. The move is a single step with the whole (dx, dy), so one
        // move event carries the full drag.
        float scale = painting.mViewBitmap.getWidth() / (float) BitmapUtils.bitmapPaint.getWidth();
        x = x * scale + painting.mImageView.getX();
        y = y * scale + painting.mImageView.getY();
        View tool = ((ViewGroup) view(R.id.paint_tune_size_container)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        tool.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tool.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        tool.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** How many pixels differ between the two pictures inside the box (anywhere if null). */
    private static int changed(Bitmap a, Bitmap b, RectF box) {
        // Both bitmaps are read with the first one's size, so they are expected to match. Index i
        // stands for pixel (i % w, i / w): with w = 400, i = 1205 is (5, 3). RectF.contains counts
        // left and top as inside and right and bottom as outside.
        int w = a.getWidth(), h = a.getHeight();
        int[] pa = new int[w * h], pb = new int[w * h];
        a.getPixels(pa, 0, w, 0, 0, w, h);
        b.getPixels(pb, 0, w, 0, 0, w, h);
        int count = 0;
        for (int i = 0; i < pa.length; i++) {
            if (pa[i] != pb[i] && (box == null || box.contains(i % w, i / w))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void galleryPictureIsTurnedCroppedAndOpensPainting() {
        // A 600x400 picture marked as turned 90 degrees: the loading dialog is up until idle()
        // runs the task, and the result is 400x500, the 400x600 turn cut to 4:5.
        pick(jpeg(600, 400), 90);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(app.getString(R.string.loading_dialog_message), shadowOf(loading).getMessage().toString());
        idle();
        assertFalse(loading.isShowing());
        assertTrue(screen(activity) instanceof PaintingFaceFragment);
        Bitmap picture = BitmapUtils.bitmapPaint;
        assertEquals(400, picture.getWidth());
        assertEquals(500, picture.getHeight());
        // turned a quarter clockwise, so the red left half is on top
        assertTrue(Color.red(picture.getPixel(200, 20)) > 200);
        assertTrue(Color.blue(picture.getPixel(200, 480)) > 200);
    }

    @Test
    public void noFaceFoundOpensTheBoxAndAcceptPaintsTheFlagIntoTheOvalAroundTheEyes() {
        // No face is found in the drawn picture, so the screen shows the no-face toast, opens the
        // size tool and has no painted bitmap yet.
        PaintingFaceFragment painting = openPainting();
        assertEquals(app.getString(R.string.error_no_face_detected), ShadowToast.getTextOfLatestToast());
        assertTrue(sizeToolOpen());
        assertNull(painting.getBitmap());

        tap(R.id.button_tune_tool_accept);
        assertFalse(sizeToolOpen());
        Bitmap photo = BitmapUtils.bitmapPaint, result = painting.getBitmap();
        RectF box = painting.getFaceRectangle();
        // Points 50 px below the box top and 60 px above its bottom, on the centre line, fall in
        // the upper and the lower stripe of the flag.
        int x = (int) box.centerX(), top = (int) box.top + 50, bottom = (int) box.bottom - 60;
        // Poland: white above, red below
        assertTrue(Color.blue(result.getPixel(x, top)) > Color.blue(photo.getPixel(x, top)) + 50);
        assertTrue(Color.green(result.getPixel(x, bottom)) < Color.green(photo.getPixel(x, bottom)) - 30);
        // nothing outside the box, nor at its corners outside the oval, nor on the eyes
        assertEquals(changed(photo, result, null), changed(photo, result, box));
        assertEquals(0, changed(photo, result, new RectF(box.left, box.top, box.left + 20, box.top + 20)));
        PointF eye = painting.getFaceEyeL();
        assertEquals(0, changed(photo, result, new RectF(eye.x - 3, eye.y - 3, eye.x + 3, eye.y + 3)));
    }

    @Test
    public void typeButtonsRepaintAndChicksPaintOnlyTheCheeks() {
        PaintingFaceFragment painting = painted();
        ViewGroup types = (ViewGroup) view(R.id.paint_types_container);
        // Three type buttons for team_pol; the third one's label, child 2 of its layout, reads
        // "3".
        assertEquals(3, types.getChildCount());
        assertEquals("3", ((TextView) ((ViewGroup) types.getChildAt(2)).getChildAt(2)).getText().toString());
        Bitmap photo = BitmapUtils.bitmapPaint, flag1 = painting.getBitmap();
        types.getChildAt(1).performClick();
        idle();
        assertFalse(painting.getBitmap().sameAs(flag1));

        types.getChildAt(2).performClick();
        idle();
        Bitmap chicks = painting.getBitmap();
        // The band from the top of the picture down to the box's centre line changes with the
        // first flag type but not with chicks, while chicks still changes pixels elsewhere.
        RectF upperHalf = new RectF(0, 0, photo.getWidth(), painting.getFaceRectangle().centerY());
        assertTrue(changed(photo, flag1, upperHalf) > 0);
        assertEquals(0, changed(photo, chicks, upperHalf)); // the cheeks, moved down
        assertTrue(changed(photo, chicks, null) > 0);
    }

    @Test
    public void teamWithoutPaintTypesGetsAnError() throws Exception {
        // An empty country map leaves team_pol with no paint types: no type buttons, and accepting
        // gives the no-paint-type toast and no bitmap.
        ModelFacade.getMaskModel().initializeCountry(new JSONObject("{}"));
        PaintingFaceFragment painting = openPainting();
        assertEquals(0, ((ViewGroup) view(R.id.paint_types_container)).getChildCount());
        tap(R.id.button_tune_tool_accept);
        assertEquals(app.getString(R.string.error_no_paint_type_for_team), ShadowToast.getTextOfLatestToast());
        assertNull(painting.getBitmap());
    }

    @Test
    public void toneSwitchesBetweenTheTwoBlendsAndRepaints() {
        PaintingFaceFragment painting = painted();
        Bitmap camo = painting.getBitmap();
        tap(R.id.button_tune);
        tap(R.id.button_tune_tone);
        Bitmap camo1 = painting.getBitmap();
        assertFalse(camo1.sameAs(camo));
        // The tone switch changes pixels only inside the face rectangle, and a second press gives
        // back exactly the first picture, so the switch alternates between two blends.
        assertEquals(changed(camo, camo1, null), changed(camo, camo1, painting.getFaceRectangle()));
        tap(R.id.button_tune_tone);
        assertTrue(painting.getBitmap().sameAs(camo));
    }

    @Test
    public void sizeToolDragsMoveResizeAndTurnTheBoxAndEyesAcceptRepaintsCancelKeeps() {
        PaintingFaceFragment painting = painted();
        Bitmap first = painting.getBitmap();
        RectF before = new RectF(painting.mPaintFaceView.getFlagRect());
        // s turns screen pixels into picture pixels, so a 90 px drag moves the box by 90 * s in
        // the picture; lowY lies 85% of the way down, inside the box.
        float s = BitmapUtils.bitmapPaint.getWidth() / (float) painting.mViewBitmap.getWidth();
        float lowY = before.top + before.height() * 0.85f;
        tap(R.id.button_tune);

        tap(R.id.button_tune_size);
        assertTrue(sizeToolOpen());
        drag(painting, before.centerX(), lowY, 90, -90);
        tap(R.id.button_tune_tool_cancel);
        assertFalse(sizeToolOpen());
        // Cancel has to restore the box and keep the very same bitmap object, so nothing was
        // repainted.
        assertEquals(before, painting.mPaintFaceView.getFlagRect());
        assertSame(first, painting.getBitmap());

        tap(R.id.button_tune_size);
        drag(painting, before.right, lowY, 90, 0); // right side: wider
        drag(painting, before.centerX(), lowY, 90, -90); // inside: moved
        // After widening the right edge by 90 * s and then moving the box right by 90 * s and up
        // by 90 * s, the bottom-right handle sits at before.right + 180 * s and before.bottom - 90
        // * s; dragging it 200 px left turns the box.
        drag(painting, before.right + 180 * s, before.bottom - 90 * s, -200, 0); // bottom-right handle: turned
        PointF eye = new PointF(painting.getFaceEyeL().x, painting.getFaceEyeL().y);
        drag(painting, eye.x, eye.y, 0, 30);
        tap(R.id.button_tune_tool_accept);
        RectF after = painting.mPaintFaceView.getFlagRect();
        // Expected with a 1.5 px tolerance: left and top shifted by the move, width grown by the
        // first drag, height unchanged, a turn above 10 degrees and the left eye 30 * s lower.
        assertEquals(before.left + 90 * s, after.left, 1.5f);
        assertEquals(before.top - 90 * s, after.top, 1.5f);
        assertEquals(before.width() + 90 * s, after.width(), 1.5f);
        assertEquals(before.height(), after.height(), 1.5f);
        assertTrue(painting.getFaceRotation() > 10);
        assertEquals(eye.y + 30 * s, painting.getFaceEyeL().y, 1.5f);
        assertFalse(painting.getBitmap().sameAs(first));
    }

    @Test
    public void turnedBoxIsResizedAtTheEdgeWhereItIsDrawn() {
        // w and h are half the box size, so the bottom-right handle is the centre plus (w, h).
        PaintingFaceFragment painting = painted();
        RectF before = new RectF(painting.mPaintFaceView.getFlagRect());
        float s = BitmapUtils.bitmapPaint.getWidth() / (float) painting.mViewBitmap.getWidth();
        float w = before.width() / 2, h = before.height() / 2;
        tap(R.id.button_tune);
        tap(R.id.button_tune_size);
        // the bottom-right handle taken a quarter turn round the centre
        drag(painting, before.right, before.bottom, (-h - w) / s, (w - h) / s);
        double turn = Math.toRadians(((PaintTuneSizeView) ((ViewGroup) view(R.id.paint_tune_size_container)).getChildAt(0)).getFaceRotation());
        assertEquals(Math.PI / 2, turn, 0.1);
        // the middle of the left edge, where it is drawn now
        drag(painting, before.centerX() - w * (float) Math.cos(turn), before.centerY() - w * (float) Math.sin(turn), -40, 0);
        tap(R.id.button_tune_tool_accept);
        RectF after = painting.mPaintFaceView.getFlagRect();
        assertEquals(before.left - 40 * s, after.left, 3);
        assertEquals(before.right, after.right, 3);
    }

    @Test
    public void flagThatCannotBeLoadedLeavesTheFaceUnpainted() throws Exception {
        // The single paint type points at a flag file that does not exist; accepting has to hide
        // the dialog and leave every pixel of the photo unchanged.
        ModelFacade.getMaskModel().initializeCountry(new JSONObject("{\"team_pol.png\": [{\"label_pliku\": \"Flag 1\", \"camo\": \"gone\"}]}"));
        ModelFacade.getMaskModel().initializeEffect(new JSONObject("{\"gone\": [{\"wartosc\": 60, \"nazwapliku\": \"no_such_flag.png\", \"efekt\": 6}]}"));
        PaintingFaceFragment painting = painted();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, changed(BitmapUtils.bitmapPaint, painting.getBitmap(), null));
    }

    @Test
    public void teamsButtonPaintsThePickedTeamInTheSameBox() {
        PaintingFaceFragment painting = painted();
        RectF box = painting.getFaceRectangle();
        Bitmap photo = BitmapUtils.bitmapPaint, pol = painting.getBitmap();
        tap(R.id.button_teams);
        // Choosing team_bra from the team grid builds a new painting screen that has to keep the
        // same face rectangle, paint only inside it, differ from the Polish result and save
        // team_bra in Settings.
        tap(screen(activity).getView().findViewById(R.id.team_flags_grid), "team_bra");

        PaintingFaceFragment again = (PaintingFaceFragment) screen(activity);
        assertNotSame(painting, again);
        assertEquals(box, again.getFaceRectangle());
        Bitmap bra = again.getBitmap();
        assertFalse(bra.sameAs(pol));
        assertEquals(changed(photo, bra, null), changed(photo, bra, box));
        assertEquals("team_bra", Settings.getYourTeam());
    }

    @Test
    public void backClosesTheOpenToolFirstThenReturnsToTheCamera() {
        // The screen opens with the size tool showing; the first back closes it and the second
        // leaves tune mode, both on the same screen, and only the back button returns to the
        // camera.
        PaintingFaceFragment painting = openPainting();
        activity.onBackPressed(); // closes the size tool
        assertSame(painting, screen(activity));
        assertFalse(sizeToolOpen());
        activity.onBackPressed(); // leaves tune mode
        assertSame(painting, screen(activity));
        tap(R.id.button_back);
        assertTrue(screen(activity) instanceof CameraFragment);
    }

    @Test
    public void nextOpensTheBoxUntilAFaceIsPlacedThenGoesToShare() {
        // Next with no face placed reopens the size tool on the same screen; after accepting, next
        // moves to the share screen, which gets the same bitmap object as the painting screen.
        PaintingFaceFragment painting = openPainting();
        tap(R.id.button_tune_tool_cancel);
        assertFalse(sizeToolOpen());
        tap(R.id.button_next);
        assertTrue(sizeToolOpen());
        assertSame(painting, screen(activity));

        tap(R.id.button_tune_tool_accept);
        // Checks that the network counts as connected, so pressing next goes through the online
        // path.
        assertTrue(AdsUtils.isConnected(activity)); // online: an ad is asked for, the stand-in has none
        tap(R.id.button_next);
        assertTrue(screen(activity) instanceof ShareFragment);
        assertSame(painting.getBitmap(), BitmapUtils.bitmapShare);
    }

    @Test
    public void detectedFaceIsWidenedIntoTheFlagBoxWithTheEyesOnIt() {
        // A detected 80x80 face box at (100, 200) becomes a flag box 176 wide (2.2 x 80) and 256
        // high (3.2 x 80), from (59, 133) to (235, 389); the eyes land at x 96.4 and 183.52, both
        // at y 241.
        FaceVO face = new FaceVO(0.9f, 80, new PointF(140, 240), 0, 0, 0, new RectF(100, 200, 180, 280));
        PaintFaceTask task = new PaintFaceTask(face, null, false, null);
        assertEquals(new RectF(59, 133, 235, 389), task.getFlagRect());
        assertEquals(96.4f, task.getEyeL().x, 0.01f);
        assertEquals(183.52f, task.getEyeR().x, 0.01f);
        assertEquals(241, task.getEyeL().y, 0.01f);
        assertEquals(241, task.getEyeR().y, 0.01f);
    }
}
