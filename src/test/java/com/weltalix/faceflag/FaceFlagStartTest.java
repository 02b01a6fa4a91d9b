/*
 * Robolectric tests that go from the launcher to the camera screen with the FaceFlowTest helpers
 * and check what that screen shows and does: the team and gallery buttons, rotation of the host,
 * denied permissions, taking a picture, counting faces and choosing a camera. Most tests start
 * with openFaceFlag and then drive the camera fragment through its views, its public fields or, by
 * reflection, its picture callback. The nested shadow replaces Camera.getCameraInfo for one test
 * so that repeated questions about camera 0 fail the test.
 */
package com.weltalix.faceflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.weltalix.faceflag.activities.HomeActivity;
import com.weltalix.faceflag.activities.MainActivity;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.fragments.CameraFragment;
import com.weltalix.faceflag.fragments.MainFragment;
import com.weltalix.faceflag.fragments.PaintingFaceFragment;
import com.weltalix.faceflag.fragments.ShareFragment;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.settings.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 4: the home screen, the camera screen and its jobs. */
public class FaceFlagStartTest extends FaceFlowTest {

    /** The picture the app remembers as the last one taken or picked. */
    private void lastPicture(int width, int height) throws Exception {
        // Writes a red and blue JPEG into the app's files folder and records it through Settings;
        // tests call this before openFaceFlag, so the camera screen opens with the picture already
        // recorded.
        File last = new File(app.getFilesDir(), "last.jpg");
        try (FileOutputStream out = new FileOutputStream(last)) {
            out.write(jpeg(width, height));
        }
        Settings.setFileLastUsed(last);
    }

    @Test
    public void homeOpensCameraWithTeamFlagAndLastPicture() throws Exception {
        // A 200x250 last picture together with the team_pol team: the team button has to show the
        // team_pol drawable pixel for pixel, and the gallery button a picture of the same width
        // with different content.
        lastPicture(200, 250);
        Settings.setYourTeam("team_pol");

        CameraFragment camera = (CameraFragment) screen(openFaceFlag());
        Bitmap flag = BitmapFactory.decodeResource(app.getResources(), R.drawable.team_pol);
        assertTrue(flag.sameAs(imageOf(camera.mView.mYourTeamButton)));
        Bitmap gallery = imageOf(camera.mView.mGalleryButton);
        assertEquals(flag.getWidth(), gallery.getWidth());
        assertFalse(flag.sameAs(gallery));
    }

    @Test
    public void wideLastPictureIsCroppedToTheGalleryButton() throws Exception {
        // A 900x60 picture, much wider than high: the button picture has to keep the source height
        // of 60 while its width equals getGalleryBitmapWidth, so the extra width is cut away
        // rather than the whole picture being shrunk.
        lastPicture(900, 60);
        CameraFragment camera = (CameraFragment) screen(openFaceFlag());
        Bitmap gallery = imageOf(camera.mView.mGalleryButton);
        assertEquals(camera.mView.getGalleryBitmapWidth(), gallery.getWidth());
        assertEquals(60, gallery.getHeight());
    }

    @Test
    public void rotatedHostKeepsOneMainScreenAndTheTeamAndMeasuresTheScreenAgain() {
        Settings.setYourTeam("team_pol");
        MainActivity activity = openFaceFlag();
        // The landscape qualifier followed by recreate stands for a device rotation. One fragment
        // in the host's manager shows that the restored MainFragment was not added a second time,
        // and both screen widths have to equal the new landscape display width, so the width is
        // measured again after the rotation.
        RuntimeEnvironment.setQualifiers("+land");
        activity = recreate(activity);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("team_pol", main.mYourTeam);
        assertTrue(screen(activity) instanceof CameraFragment);
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        assertTrue(display.widthPixels > display.heightPixels);
        assertEquals(display.widthPixels, main.getScreenWidth());
        assertEquals(display.widthPixels, ((CameraFragment) screen(activity)).getScreenWidth());
    }

    @Test
    public void deniedPermissionsShowSnackbarThatOpensAppSettings() {
        // Both permissions are denied after setUpPhone granted them; the result the app asked for
        // is fed back by hand with two DENIED codes, and idle() lets the snackbar appear.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = openFaceFlag();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.permission_write_external_storage_not_granted_dialog_message), message.getText().toString());
        TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("PERMISSION", action.getText().toString());
        // Clicking the snackbar action has to open this app's details page in the system settings,
        // addressed by a package: URI.
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.weltalix.faceflag", settings.getDataString());
    }

    @Test
    public void pictureIsTurnedCroppedSavedAndSentToPainting() {
        MainActivity activity = openFaceFlag();
        CameraFragment camera = (CameraFragment) screen(activity);
        // ShadowCamera.setDisplayOrientation overwrites the sensor orientation (no device does): put it back
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // the front camera (the first choice) hands over a landscape JPEG
        Camera.PictureCallback callback = ReflectionHelpers.getField(camera, "mPictureCallback");
        // Calls the fragment's picture callback directly with a 400x300 landscape JPEG, in place
        // of a real shutter.
        callback.onPictureTaken(jpeg(400, 300), null);
        idle();

        File shot = Settings.getFileLastUsed();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlagFace");
        assertEquals(folder, shot.getParentFile());
        assertTrue(shot.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        // The saved picture is 300x375: the quarter turn gives 300x400, and cropping to a 4:5
        // shape (300 * 5 / 4 = 375) removes 25 rows.
        assertEquals(300, saved.getWidth());
        assertEquals(375, saved.getHeight());
        // front camera: turned 90° + 180° and mirrored, so the red left half ends at the bottom
        assertTrue(Color.blue(saved.getPixel(150, 20)) > 200);
        // Blue near the top at (150, 20) and red near the bottom at (150, 355) show where the
        // source's red left half ended after the turn and the mirroring.
        assertTrue(Color.red(saved.getPixel(150, 355)) > 200);
        // The first broadcast has to be the media scanner request for the new file, followed by
        // the switch to the painting screen.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(screen(activity) instanceof PaintingFaceFragment);
    }

    @Test
    public void twoFacesRefuseThePicture() {
        CameraFragment camera = (CameraFragment) screen(openFaceFlag());
        Camera.Face face = new Camera.Face();
        face.score = 80;
        // Two identical faces with score 80 and a 400x400 rectangle, in the -1000 to 1000
        // coordinates that Camera.Face uses, are handed straight to the view's face listener.
        face.rect = new Rect(-200, -200, 200, 200);
        camera.mCameraView.onFaceDetection(new Camera.Face[]{face, face}, null);
        // With two faces known, taking a picture has to show the too-many-faces toast and leave no
        // last-used file.
        camera.getView().findViewById(R.id.button_take_picture).performClick();
        assertEquals(app.getString(R.string.error_too_many_faces_detected), ShadowToast.getTextOfLatestToast());
        assertNull(Settings.getFileLastUsed());
    }

    @Test
    public void unreadablePictureGivesAnError() {
        MainActivity activity = openFaceFlag();
        CameraFragment camera = (CameraFragment) screen(activity);
        // Robolectric's camera hands the callback an empty picture
        camera.getView().findViewById(R.id.button_take_picture).performClick();
        // The error toast, no last-used file and the camera screen still showing together prove
        // that an empty picture is rejected before anything is saved or the screen changes.
        assertEquals(app.getString(R.string.error_picture_taken), ShadowToast.getTextOfLatestToast());
        assertNull(Settings.getFileLastUsed());
        assertTrue(screen(activity) instanceof CameraFragment);
    }

    @Test
    public void switchesBetweenFrontAndBackCamera() {
        CameraFragment camera = (CameraFragment) screen(openFaceFlag());
        // The front camera is the first choice; after switching, the last opened id is 0, which
        // setUpPhone registered as the back camera.
        assertTrue(camera.mCameraView.isFrontCamera());
        camera.getView().findViewById(R.id.button_switch_camera).performClick();
        assertFalse(camera.mCameraView.isFrontCamera());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    @Config(shadows = ShadowCameraWithoutInfo.class)
    public void cameraWhoseInfoCannotBeReadIsSkipped() {
        // The counter is static, so it is reset at the start; with camera 0's info cleared, the
        // app has to get past it and open camera 1, the front one.
        ShadowCameraWithoutInfo.asked = 0;
        ShadowCamera.clearCameraInfo();
        // nothing is known of camera 0, so asking for its info throws
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(2, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraFragment camera = (CameraFragment) screen(openFaceFlag());
        assertTrue(camera.mCameraView.isFrontCamera());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void switchIsHiddenWithOneCamera() {
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraFragment camera = (CameraFragment) screen(openFaceFlag());
        // With a single camera registered there is nothing to switch to, so the switch button has
        // to be GONE.
        assertEquals(View.GONE, camera.getView().findViewById(R.id.button_switch_camera).getVisibility());
    }

    @Test
    public void newPhotoReturnsToHome() {
        MainActivity activity = openFaceFlag();
        // A home-menu navigation event sent from the share screen has to start HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and finish the host.
        BroadcastManager.sendBroadcast(new NavigationEvent("ACTION_HOME_MENU", ShareFragment.class.getName()));
        idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /** Stops a loop that asks for camera 0's info again and again, as the app would hang there. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutInfo extends ShadowCamera {
        /**
         * Counts questions about camera 0 and is shared by every use of this shadow, hence the
         * reset in the test.
         */
        static int asked;

        @Implementation
        protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
            // Thanks to the short-circuit, only questions about camera 0 increase the counter; the
            // 51st one throws.
            if (cameraId == 0 && ++asked > 50) {
                throw new AssertionError("camera 0 asked for again and again");
            }
            // Other ids, and the first 50 questions about camera 0, are answered by the normal
            // ShadowCamera.
            ShadowCamera.getCameraInfo(cameraId, info);
        }
    }
}
