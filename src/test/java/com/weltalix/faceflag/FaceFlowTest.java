/*
 * Base class for the face-flag Robolectric tests. Before each test it grants both permissions,
 * registers a back camera as id 0 and a front camera as id 1, and resets the app's static camera
 * choice; after each test it shuts down every activity it started. Tests reach the camera host
 * through openFaceFlag, which drives the real launcher click, and then use screen, idle, tap,
 * imageOf and jpeg to look into and drive the fragments. The SurfaceView shadow hands out a holder
 * with a surface and reports that surface as created when the view is attached, so the camera code
 * gets a surface callback.
 */
package com.weltalix.faceflag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.weltalix.faceflag.activities.HomeActivity;
import com.weltalix.faceflag.activities.MainActivity;
import com.weltalix.faceflag.data.teams.TeamVO;
import com.weltalix.faceflag.fragments.CameraFragment;
import com.weltalix.faceflag.fragments.MainFragment;
import com.weltalix.faceflag.widget.CircleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up of the face-flag tests: a phone with a back and a front camera, both permissions
 * granted, and the way in from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = FaceFlowTest.ShadowCameraSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public abstract class FaceFlowTest {

    /**
     * The application of the current Robolectric run.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities opened through start(); closeScreens tears them down and
     * recreate finds its activity among them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpPhone() {
        // Granted here so the normal flow does not stop at a permission request; a test that needs
        // the denied path denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared first so cameras registered by an earlier test do not carry over.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // static in the app: a new process starts without a chosen camera
        ReflectionHelpers.setStaticField(CameraFragment.class, "mCameraID", -1);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    protected static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Sensor orientation 270 for front and 90 for back cameras; the turn checked in the
        // picture test depends on the 270.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then runs the work posted during that.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys the screen and builds it again from its saved state, as Android does. */
    protected <T extends Activity> T recreate(T activity) {
        // Finds the controller by identity; recreate() replaces the activity, so the new instance
        // is read back from the controller, and an activity not opened through start() fails with
        // an AssertionError.
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError();
    }

    /** Launcher → home screen → face-flag entry → the host with the camera screen. */
    protected MainActivity openFaceFlag() {
        HomeActivity home = start(HomeActivity.class, null);
        // Clicks the real entry view on the home screen and checks that it asked for MainActivity,
        // then starts that activity with the same intent so its extras reach the host.
        home.findViewById(R.id.relativeCreate).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(MainActivity.class, next);
    }

    /** Runs posted work, broadcasts and spring animations. */
    protected static void idle() {
        // Advances the main looper's clock by 3 seconds and runs everything due in that time, long
        // enough for posted work and short animations.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    protected static Fragment screen(MainActivity activity) {
        // The screen is the fragment in the host MainFragment's child container, not in the
        // activity's own fragment manager.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return main.getChildFragmentManager().findFragmentById(R.id.container);
    }

    /** The picture a CircleButton shows, null while hidden. */
    protected static Bitmap imageOf(CircleButton button) {
        // Child 1 of the CircleButton is its ImageView, whose drawable is read as a
        // BitmapDrawable.
        ImageView image = (ImageView) button.getChildAt(1);
        return image.getVisibility() == View.VISIBLE ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Taps the grid cell of the team with this asset. */
    protected static void tap(AdapterView<?> grid, String asset) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (asset.equals(((TeamVO) grid.getAdapter().getItem(i)).getAsset())) {
                // The clicked view is freshly built by the adapter for that position, and the item
                // id passed is the position itself; a missing team ends the test with an
                // AssertionError.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(asset + " not in the grid");
    }

    /** A JPEG whose left half is red and right half blue. */
    protected static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x from 0 to width / 2; with an odd width the split falls inside the middle
        // pixel. Quality 95 keeps the colours close to pure red and blue, which the pixel checks
        // rely on.
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Android creates a SurfaceView's surface once the view is attached; Robolectric's holder has none. */
    @Implements(SurfaceView.class)
    public static class ShadowCameraSurface extends ShadowSurfaceView {
        /**
         * A single holder whose surface is a real Surface object; handing back the same holder on
         * every call means the callbacks the app registers are the ones notified on attach.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Iterates a copy of the callback list so a callback that registers or removes
            // callbacks during surfaceCreated does not change the list being looped over.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
    }
}
