package com.weltalix.faceflag.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sangcomz.fishbun.FishBunActivity;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Shared steps of the collage tests. */
final class CollageTestSupport {

    private CollageTestSupport() {
    }

    /** Opens the collage chooser the way the user reaches it: the launcher's collage entry. */
    static Activity openChooser() {
        deviceStorage();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.relativeGrid).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TabActivity.class, started).setup().get();
    }

    /**
     * Storage as on a device: the public Pictures folder lies in external storage (Robolectric keeps them
     * apart), and FileProvider's process-wide cache of its roots forgets the previous test's folders.
     */
    private static void deviceStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects tab {@code index} and returns the list of its page. */
    static RecyclerView showTab(Activity chooser, int index) {
        TabLayout tabs = chooser.findViewById(R.id.tabs);
        tabs.getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        View page = ((FragmentActivity) chooser).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
        return findList(page);
    }

    /** The row at {@code position}, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the chooser, taps row {@code position} of tab {@code tab} and opens the editor it starts. */
    static CollegeActivity openEditor(int tab, int position) {
        Activity chooser = openChooser();
        row(showTab(chooser, tab), position).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        CollegeActivity editor = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Taps item {@code position} of a laid-out strip such as the editor's panel list. */
    static void tapItem(AdapterView<?> list, int position) {
        ShadowLooper.idleMainLooper();
        View item = list.getChildAt(position);
        float x = item.getLeft() - list.getScrollX() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the editor's save button and then the popup menu entry {@code itemId}. */
    static void chooseFromMenu(Activity editor, int itemId) {
        editor.findViewById(R.id.ivSave).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a JPEG of {@code width} x {@code height} in four quadrants (red, green / blue, yellow)
     * with the EXIF {@code orientation} and returns its content Uri, as a gallery would hand it out.
     */
    static Uri photo(int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i % 2 * width / 2f, i / 2 * height / 2f, (i % 2 + 1) * width / 2f, (i / 2 + 1) * height / 2f, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + orientation + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        deviceStorage();
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.weltalix.faceflag", file);
    }

    /** Lets the album picker that {@code album} started hand back {@code photo} to the editor. */
    static void returnFromAlbum(Activity editor, Intent album, Uri photo) {
        Activity picker = Robolectric.buildActivity(FishBunActivity.class, album).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(editor).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** What {@code view} shows, drawn into a bitmap. */
    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when two colours differ by at most 40 in each channel (JPEG is lossy). */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 40
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 40;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
