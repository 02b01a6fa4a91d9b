/*
 * Checks stickers in the collage editor and in the separate add-sticker screen, rendering views to
 * bitmaps and reading pixels. Stickers are added through pick, which clicks an entry of the
 * horizontal list and lets the main looper run, and are deleted or deselected with synthetic
 * touches from touch. A selected sticker shows a pure red delete handle, so HANDLE_RED pixels mark
 * selection on screen and their absence shows the saved picture carries no handle. Saved output is
 * followed through the started intents to ResultActivity, and sticker assets are compared by their
 * centre pixel against the saved image.
 */
package com.weltalix.faceflag.collage;

import static com.weltalix.faceflag.collage.CollageTestSupport.chooseFromMenu;
import static com.weltalix.faceflag.collage.CollageTestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.flask.colorpicker.ColorPickerView;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.widget.StickerView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageStickerTest {

    /**
     * Opaque pure red, the colour expected of the delete handle on a selected sticker.
     */
    private static final int HANDLE_RED = 0xFFFF0000;

    @Test
    public void stickerPanelAddsDeletesAndSavesStickersWithoutHandles() throws Exception {
        // Tab 8 row 0: the first grid.
        CollegeActivity editor = openEditor(8, 0);
        ViewGroup square = editor.findViewById(R.id.squareFrameLayout);
        // Children already in the square; each sticker adds one more.
        int before = square.getChildCount();
        editor.findViewById(R.id.txtAddSticker).performClick();
        AdapterView<?> list = editor.findViewById(R.id.hlvCustomList);
        // a sticker is centred, at most half the square wide; its delete handle sits on its top-left corner
        float corner = square.getWidth() / 2f - Math.min(80, square.getWidth() / 4f);

        // Entry 0 of the sticker list.
        pick(list, 0);
        View heart = square.getChildAt(before);
        assertTrue(heart instanceof StickerView);
        // 9 pixels above the sticker's corner lands on the red delete handle; e.g. a 600-wide
        // square puts the corner at 300 - 80 = 220 and samples (220, 211).
        assertEquals(HANDLE_RED, pixel(square, corner, corner - 9));
        // A down touch on the corner hits the handle; dispatch reports it consumed and the sticker
        // leaves the square.
        assertTrue(touch(heart, MotionEvent.ACTION_DOWN, corner, corner));
        assertEquals(before, square.getChildCount());

        pick(list, 1);
        assertEquals(HANDLE_RED, pixel(square, corner, corner - 9));
        // A tap at (5, 5), inside the square but away from the sticker.
        touch(square, MotionEvent.ACTION_DOWN, 5, 5);
        touch(square, MotionEvent.ACTION_UP, 5, 5);
        // The deselection is drawn on a later looper pass.
        ShadowLooper.idleMainLooper();
        // The handle is gone: the sticker is deselected, not deleted.
        assertNotEquals(HANDLE_RED, pixel(square, corner, corner - 9));

        pick(list, 2);
        // Stickers 1 and 2 remain, as sticker 0 was deleted.
        assertEquals(before + 2, square.getChildCount());
        editor.findViewById(R.id.ivSave).performClick();
        // the first press only closes the sticker panel
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        chooseFromMenu(editor, R.id.action_save);
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("imagepath"));
        // Sticker 2 was added last and is centred, so the saved centre pixel equals the centre
        // pixel of its asset, 3_ball.
        assertEquals(centre(editor, "sticker/love/3_ball.png"), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Not one handle-red pixel is left in the saved picture.
        assertEquals(0, count(saved, c -> c == HANDLE_RED));
    }

    @Test
    public void textDialogAddsStyledTextAsAStickerRefusesEmptyTextAndCancels() {
        CollegeActivity editor = openEditor(8, 0);
        ViewGroup square = editor.findViewById(R.id.squareFrameLayout);
        int before = square.getChildCount();
        Dialog dialog = openTextDialog(editor);
        EditText text = dialog.findViewById(R.id.tatootext);
        // OK with the text box still empty is refused: a toast asks for text and the dialog stays
        // open.
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals(editor.getString(R.string.write_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        text.setText("Hi");
        Typeface initial = text.getTypeface();
        ((Spinner) dialog.findViewById(R.id.buttonchange)).setSelection(1);
        // The spinner's selection change is delivered later; idling runs it before reading the
        // typeface.
        ShadowLooper.idleMainLooper();
        assertNotSame(initial, text.getTypeface());
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(40);
        // The seek bar value becomes the text size directly: 40 gives 40.
        assertEquals(40f, text.getTextSize(), 0.01f);
        dialog.findViewById(R.id.textstypebolditalik).performClick();
        // Bold-italic is applied as one combined style.
        assertTrue(text.getTypeface().isBold() && text.getTypeface().isItalic());
        dialog.findViewById(R.id.aright).performClick();
        // Masked to the horizontal part, since gravity also carries vertical bits.
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        dialog.findViewById(R.id.imgtextcolor).performClick();
        // The colour button opens a picker, the most recent dialog shown.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ColorPickerView) shadowOf(picker).getView()).selectColor(Color.MAGENTA);
        // The positive button confirms the chosen colour; the looper then delivers it to the text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.MAGENTA, text.getCurrentTextColor());

        dialog.findViewById(R.id.llokbutton).performClick();
        ShadowLooper.idleMainLooper();
        // A valid OK closes the dialog and adds the text as a StickerView after the existing
        // children.
        assertFalse(dialog.isShowing());
        assertTrue(square.getChildAt(before) instanceof StickerView);
        // More than 20 magenta-like pixels (high red and blue, low green) show the coloured text
        // drawn in the square.
        assertTrue(count(render(square), c -> Color.red(c) > 200 && Color.blue(c) > 200 && Color.green(c) < 60) > 20);

        dialog = openTextDialog(editor);
        dialog.findViewById(R.id.llcancelbutton).performClick();
        assertFalse(dialog.isShowing());
        // Cancel on a fresh dialog adds nothing: the count stays at the one text sticker.
        assertEquals(before + 1, square.getChildCount());
    }

    @Test
    public void addStickerFromTheMenuSavesStickersWithTheCollageForTheResultScreen() throws Exception {
        CollegeActivity editor = openEditor(8, 0);
        // This menu entry saves the collage and opens AddStickerActivity with the saved path.
        chooseFromMenu(editor, R.id.action_add_sticker);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddStickerActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap collage = BitmapFactory.decodeFile(intent.getStringExtra("saved_file_path_for_sticker"));

        Activity screen = Robolectric.buildActivity(AddStickerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The add-sticker screen shows exactly the saved collage.
        assertTrue(collage.sameAs(shownPicture(screen)));
        // Sticker 0 of this screen's own list is added, then the screen's save is pressed.
        pick(screen.findViewById(R.id.hlvCustomList), 0);
        screen.findViewById(R.id.ivSave).performClick();

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        Bitmap shown = shownPicture(Robolectric.buildActivity(ResultActivity.class, result).setup().get());
        // The heart is centred on the picture shown by the result screen.
        assertEquals(centre(screen, "sticker/love/1_heart.png"), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // A sixth in from the top-left corner the sticker does not reach, so the collage pixel
        // there carries through unchanged.
        assertEquals(collage.getPixel(collage.getWidth() / 6, collage.getHeight() / 6), shown.getPixel(shown.getWidth() / 6, shown.getHeight() / 6));
    }

    /**
     * The text button opens its dialog on a later pass, so the looper is idled before taking the
     * latest dialog.
     */
    private static Dialog openTextDialog(Activity editor) {
        editor.findViewById(R.id.txtAddText).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(AdapterView<?> list, int position) {
        // performItemClick with a null view still calls the list's item listener with this
        // position and id.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap shownPicture(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    private static Bitmap render(View v) {
        // ARGB_8888 bitmap the size of the view, drawn through View.draw so children appear as on
        // screen.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int pixel(View v, float x, float y) {
        // Renders the whole view again for each sample, so every call reflects the current state.
        return render(v).getPixel((int) x, (int) y);
    }

    /**
     * Counts the pixels that match the predicate over every row and column.
     */
    private static int count(Bitmap b, IntPredicate colour) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += colour.test(b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Centre pixel of an asset image, to compare with a sticker centred in a picture.
     */
    private static int centre(Activity a, String asset) throws Exception {
        try (InputStream in = a.getAssets().open(asset)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    private static boolean touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; the event is recycled after
        // dispatch, so each one is used once.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // dispatchTouchEvent returns whether the view consumed the event, which the delete check
        // asserts.
        boolean taken = v.dispatchTouchEvent(e);
        e.recycle();
        return taken;
    }
}
