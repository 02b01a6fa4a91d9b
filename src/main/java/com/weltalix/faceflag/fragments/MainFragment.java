/*
 * Hosts one child container and swaps the camera, team selection, face painting and share screens
 * inside it in response to broadcast navigation and team events. mReceiver is registered in
 * onAttach and unregistered in onDetach, and it routes each intent to onNavigationEvent or
 * onSelectYourTeamEvent. Those handlers copy state from the current child, then call one of the
 * create methods, all of which commit through addFragment. The session state (teams, source and
 * painted bitmaps, face geometry, skin) lives in fields between swaps and goes into the
 * instance-state bundle. Gallery import, downsampling bitmap decoders and camera/storage
 * permission prompts support these screens.
 */
package com.weltalix.faceflag.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.activities.HomeActivity;
import com.weltalix.faceflag.data.face.FaceVO;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.events.YourTeamEvent;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.settings.Settings;
import com.weltalix.faceflag.tasks.AbstractTask;
import com.weltalix.faceflag.tasks.LoadBitmapFromUriTask;
import com.weltalix.faceflag.utils.BitmapUtils;
import com.weltalix.faceflag.utils.DialogUtils;
import com.weltalix.faceflag.utils.StorageUtils;
import com.weltalix.faceflag.views.MainFragmentView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainFragment extends CustomFragment {

    /**
     * Inflated layout kept from onCreateView so onViewCreated can wrap it in MainFragmentView.
     */
    private View mRootView;
    /**
     * Single reused Snackbar for every permission message; later calls only change its text, so
     * only one message is visible at a time.
     */
    private Snackbar mPermissionSnackbar;
    /**
     * Exists only between onViewCreated and release(); every create method except the
     * team-selection path dereferences it, so navigation must happen while the view is alive.
     */
    public MainFragmentView mView;
    /**
     * Own team: filled from Settings in onCreate, replaced by saved state, and written back to
     * Settings whenever a team is chosen for a non-share caller.
     */
    public String mYourTeam;
    /**
     * Set only when the team list was opened from the share screen; it is the team being matched
     * against, not the user's own.
     */
    private String mOpponentTeam;
    public boolean mHasPaintedFace = false;

    /**
     * At most one gallery decode is kept; any earlier one is released before a new one starts and
     * again in release().
     */
    private LoadBitmapFromUriTask mLoadBitmapFromUriTask;
    /**
     * Non-null exactly while a dialog is showing, which lets showProgressDialog skip duplicates
     * and hideProgressDialog skip when nothing is open.
     */
    private ProgressDialog mProgressDialog;

    // Data
    public Bitmap mSourceBitmap;
    /**
     * Painted result taken from the painting child when painting is done; it is what the share
     * screen receives and is reused when returning to share.
     */
    private Bitmap mDestinationBitmap;
    /**
     * Face geometry copied from the painting child before leaving it, so reopening painting
     * restores the same detection; createCameraFragment clears all of it.
     */
    public FaceVO mDetectedFace;
    public RectF mFaceRectangle;
    public PointF mFaceEyeL;
    public PointF mFaceEyeR;
    public float mFaceRotation;
    /**
     * Skin index reported by the share child; reset to 0 when a new camera session starts.
     */
    private int mSelectedSkin = 0;

    /**
     * An empty Bundle is attached so getArguments() is non-null for code that reads it later.
     */
    public static MainFragment newInstance() {
        final MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(new Bundle());
        return mainFragment;
    }

    /**
     * The same receiver is registered for both actions; onDetach removes it with a single
     * unregister call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        /*
         * BroadcastManager
         */
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter(NavigationEvent.EVENT_NAVIGATE));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter(YourTeamEvent.EVENT_SELECT));
    }

    /**
     * Falls back to the stored team only if no value is present yet; onViewCreated may still
     * overwrite it from saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mYourTeam == null) {
            mYourTeam = Settings.getYourTeam();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        return mRootView;
    }

    /**
     * Keys read here mirror those written in onSaveInstanceState; changing one side without the
     * other silently yields null, false, 0 or 0.0f.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            mYourTeam = savedInstanceState.getString("mYourTeam");
            mOpponentTeam = savedInstanceState.getString("mOpponentTeam");
            mHasPaintedFace = savedInstanceState.getBoolean("mHasPaintedFace");
            mSelectedSkin = savedInstanceState.getInt("mSelectedSkin");

            mSourceBitmap = savedInstanceState.getParcelable("mSourceBitmap");
            mDestinationBitmap = savedInstanceState.getParcelable("mDestinationBitmap");

            mDetectedFace = savedInstanceState.getParcelable("mDetectedFace");
            mFaceRectangle = savedInstanceState.getParcelable("mFaceRectangle");
            mFaceEyeL = savedInstanceState.getParcelable("mFaceEyeL");
            mFaceEyeR = savedInstanceState.getParcelable("mFaceEyeR");
            mFaceRotation = savedInstanceState.getFloat("mFaceRotation", 0.0f);
        }

        // The view wrapper needs mRootView, so this must come after onCreateView and before any
        // create method runs.
        mView = new MainFragmentView(mRootView, getScreenWidth(), getScreenHeight());

        // Always starts on the camera child, which resets face data, painted flag, skin and
        // rotation and recycles mSourceBitmap, so those restored values are replaced here.
        onCreateMainMenu();
    }

    /**
     * Bitmaps and face data go in as parcelables next to the scalar fields; the key names must
     * match the reads in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mYourTeam", mYourTeam);
        outState.putString("mOpponentTeam", mOpponentTeam);
        outState.putBoolean("mHasPaintedFace", mHasPaintedFace);
        outState.putInt("mSelectedSkin", mSelectedSkin);
        outState.putParcelable("mSourceBitmap", mSourceBitmap);
        outState.putParcelable("mDestinationBitmap", mDestinationBitmap);
        outState.putParcelable("mDetectedFace", mDetectedFace);
        outState.putParcelable("mFaceRectangle", mFaceRectangle);
        outState.putParcelable("mFaceEyeL", mFaceEyeL);
        outState.putParcelable("mFaceEyeR", mFaceEyeR);
        outState.putFloat("mFaceRotation", mFaceRotation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Permissions are checked once the host activity exists, because the rationale and request
     * calls need it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestAllPermissions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    /**
     * Tears down everything bound to the current view; each step is null-guarded and clears its
     * field, so calling it twice does nothing extra.
     */
    private void release() {
        if (mView != null) {
            mView.release();
            mView = null;
        }
        if (mLoadBitmapFromUriTask != null) {
            mLoadBitmapFromUriTask.release();
            mLoadBitmapFromUriTask = null;
        }
        hideProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        /*
         * BroadcastManager
         */
        BroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Add fragment
     *
     * @param containerId    (int) :
     * @param fragment       (Fragment) :
     * @param addToBackStack (boolean) :
     */
    private void addFragment(final int containerId, final Fragment fragment, final boolean addToBackStack) {
        // Nothing is committed when the host is gone or this fragment is leaving, so late events
        // after teardown are dropped.
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || isRemoving()) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // Flushes earlier commits so findFragmentById below sees the child that is really in the
        // container.
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Empty container adds the new child; a different child is replaced; passing the child
        // already shown leaves the transaction without operations.
        Fragment oldFragment = fragmentManager.findFragmentById(containerId);
        if (oldFragment == null) {
            if (!fragment.isAdded()) {
                fragmentTransaction.add(containerId, fragment);
            }
        } else {
            if (oldFragment != fragment) {
                fragmentTransaction.replace(containerId, fragment);
            }
        }
        // Every caller in this class passes false, so screen changes never enter the back stack
        // and onBackPressed performs the backward navigation itself.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.disallowAddToBackStack();
        }
        // Allows a commit after state was saved; such a change may be missing if the fragment is
        // later restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Asks the teams model for the position of the given team, which YourTeamFragment receives to
     * preselect or scroll to it.
     */
    private int getYourTeamLocation(final String yourTeam) {
        return ModelFacade.getTeamsModel().getYourTeamLocation(yourTeam);
    }

    /**
     * Create select team fragment
     *
     * @param yourTeam (String) :
     * @param caller   (String) :
     */
    private void createYourTeamFragment(String yourTeam, String caller) {
        // The caller string travels with the new child and comes back in the selection event or
        // onBackPressed, deciding which screen follows.
        int location = getYourTeamLocation(yourTeam);

        mView.hideLogo();
        addFragment(R.id.container, YourTeamFragment.newInstance(location, caller, yourTeam), false);
    }

    /**
     * Create face detection camera fragment
     *
     * @param yourTeam (String)
     */
    private void createCameraFragment(String yourTeam) {
        // Shows the logo and starts a new photo session by discarding all face data, flags, skin
        // and rotation.
        mView.showLogo();

        mDetectedFace = null;
        mFaceRectangle = null;
        mFaceEyeL = null;
        mFaceEyeR = null;
        mHasPaintedFace = false;
        mSelectedSkin = 0;
        mFaceRotation = 0.0f;

        // recycle() frees the pixels, so the same Bitmap object can no longer be drawn wherever
        // else it is still referenced.
        if (mSourceBitmap != null) {
            mSourceBitmap.recycle();
            mSourceBitmap = null;
        }

        addFragment(R.id.container, CameraFragment.newInstance(yourTeam), false);
    }

    /**
     * Create painting fragment
     *
     * @param yourTeam    (String) :
     * @param bitmapPaint (Bitmap) :
     */
    public void createPaintingFaceFragment(String yourTeam, Bitmap bitmapPaint, RectF faceRectangle, FaceVO faceVO, PointF faceEyeL, PointF faceEyeR, boolean hasPaintedFace, float faceRotation) {
        // Returns silently when not attached, and shows the generic error toast when no bitmap is
        // available, e.g. a painting event from an unexpected sender.
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (bitmapPaint == null) {
            DialogUtils.showToast(context, getString(R.string.generic_error_message));
            return;
        }

        mView.hideLogo();

        // The bitmap is handed over through a static field on BitmapUtils rather than fragment
        // arguments; only the face data and flags go through newInstance.
        BitmapUtils.bitmapPaint = bitmapPaint;
        addFragment(R.id.container, PaintingFaceFragment.newInstance(yourTeam, faceRectangle, faceVO, faceEyeL, faceEyeR, hasPaintedFace, faceRotation), false);
    }

    /**
     * Create share fragment
     *
     * @param yourTeam       (String) :
     * @param bitmapShare    (Bitmap) :
     * @param selectedSkin   (int) : Skin
     * @param opponentTeam   (String) : Team to match
     */
    private void createShareFragment(String yourTeam, Bitmap bitmapShare, int selectedSkin, String opponentTeam) {
        // A null bitmap shows the error toast; for example finishing painting while the painting
        // child is not current, before any painted result exists, leaves mDestinationBitmap null.
        if (bitmapShare == null) {
            DialogUtils.showToast(getContext(), getString(R.string.generic_error_message));
            return;
        }

        mView.hideLogo();

        // Same static hand-off as painting, through BitmapUtils.bitmapShare, set just before the
        // share child is created.
        BitmapUtils.bitmapShare = bitmapShare;
        addFragment(R.id.container, ShareFragment.newInstance(yourTeam, selectedSkin, opponentTeam), false);
    }

    /**
     * Returns the child currently in the container, or null when none has been committed yet.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        return fragmentManager.findFragmentById(R.id.container);
    }

    /**
     * Handle navigation events
     * Replace the Fragments according to the event's action.
     *
     * @param event (NavigationEvent)
     */
    @SuppressWarnings("unused")
    public void onNavigationEvent(final NavigationEvent event) {
        // Handle navigation events
        String action = event.getAction();
        // The sender value is later passed as the caller of the team list, so it decides where
        // team selection returns.
        String from = event.getFrom();
        // Each branch checks the current child with instanceof before casting, so an event from a
        // screen no longer shown cannot trigger a wrong cast.
        Fragment currentFragment = getCurrentFragment();
        /*
         * Create the new fragment
         */
        if (action.equals(NavigationEvent.ACTION_YOUR_TEAM)) {
            /*
             * YOUR TEAM
             */
            /*
             * Check if it came from the fragments
             */
            if (event.isFrom(PaintingFaceFragment.class)) {
                // Face state is copied out before the painting child is replaced, so returning
                // from team selection can rebuild painting with the same detection.
                if (currentFragment instanceof PaintingFaceFragment) {
                    PaintingFaceFragment paintingFaceFragment = (PaintingFaceFragment) currentFragment;
                    /*
                     * Save face data
                     */
                    mDetectedFace = paintingFaceFragment.getDetectedFace();
                    mFaceRectangle = paintingFaceFragment.getFaceRectangle();
                    mFaceEyeL = paintingFaceFragment.getFaceEyeL();
                    mFaceEyeR = paintingFaceFragment.getFaceEyeR();
                    mHasPaintedFace = paintingFaceFragment.hasPaintedFace();
                    mFaceRotation = paintingFaceFragment.getFaceRotation();
                }
            } else if (event.isFrom(ShareFragment.class)) {
                // Skin is copied before leaving share so reopening share keeps the chosen skin.
                if (currentFragment instanceof ShareFragment) {
                    ShareFragment shareFragment = (ShareFragment) currentFragment;
                    /*
                     * Save selected skin
                     */
                    mSelectedSkin = shareFragment.getSelectedSkin();
                }
            }
            // Opens the team list with the current own team and the sender as caller.
            createYourTeamFragment(mYourTeam, from);
        } else if (action.equals(NavigationEvent.ACTION_MAIN_MENU)) {
            // Goes back to the camera, which also resets the session state.
            onCreateMainMenu();
        } else if (action.equals(NavigationEvent.ACTION_HOME_MENU)) {

            /*
             * HOME
             */
            Intent homeIntent = new Intent(requireActivity(), HomeActivity.class);
            // CLEAR_TOP with the explicit HomeActivity intent brings back an existing home
            // instance and drops activities above it; this activity then finishes itself.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            requireActivity().finish();
        } else if (action.equals(NavigationEvent.ACTION_GALLERY)) {
            // Face detection on the camera child is stopped before the system picker covers it.
            if (event.isFrom(CameraFragment.class)) {
                if (currentFragment instanceof CameraFragment) {
                    CameraFragment cameraFragment = (CameraFragment) currentFragment;
                    cameraFragment.stopFaceDetection();
                }
            }
            importFromGalery();
        } else if (action.equals(NavigationEvent.ACTION_PAINTING_FACE_DONE)) {
            // Painted bitmap and face data are taken from the painting child; if it is not
            // current, the previous mDestinationBitmap is reused as is.
            if (currentFragment instanceof PaintingFaceFragment) {
                PaintingFaceFragment paintingFaceFragment = (PaintingFaceFragment) currentFragment;
                /*
                 * Save last working bitmap
                 */
                mDestinationBitmap = paintingFaceFragment.getBitmap();
                /*
                 * Save face data
                 */
                mDetectedFace = paintingFaceFragment.getDetectedFace();
                mFaceRectangle = paintingFaceFragment.getFaceRectangle();
                mFaceEyeL = paintingFaceFragment.getFaceEyeL();
                mFaceEyeR = paintingFaceFragment.getFaceEyeR();
                mHasPaintedFace = paintingFaceFragment.hasPaintedFace();
                mFaceRotation = paintingFaceFragment.getFaceRotation();
            }

            // Share receives the stored skin and opponent so a second visit keeps earlier choices.
            createShareFragment(mYourTeam, mDestinationBitmap, mSelectedSkin, mOpponentTeam);
        } else if (action.equals(NavigationEvent.ACTION_PAINTING_FACE)) {
            // Stays null unless a matching child supplies a bitmap, in which case
            // createPaintingFaceFragment shows the error toast.
            Bitmap bitmapPaint = null;
            // From the camera the fresh photo becomes mSourceBitmap; the face fields were cleared
            // by createCameraFragment, so painting starts without stored detection.
            if (event.isFrom(CameraFragment.class)) {
                if (currentFragment instanceof CameraFragment) {
                    CameraFragment cameraFragment = (CameraFragment) currentFragment;
                    if (cameraFragment != null) {
                        bitmapPaint = cameraFragment.getBitmap();
                        /*
                         * Save source bitmap
                         */
                        mSourceBitmap = bitmapPaint;
                    }
                }
            } else if (event.isFrom(ShareFragment.class)) {
                // From share the stored source photo and saved face data are reused, so painting
                // resumes where it was left.
                if (currentFragment instanceof ShareFragment) {
                    ShareFragment shareFragment = (ShareFragment) currentFragment;
                    /*
                     * Save selected skin
                     */
                    mSelectedSkin = shareFragment.getSelectedSkin();
                    bitmapPaint = mSourceBitmap;
                }
            }

            createPaintingFaceFragment(mYourTeam, bitmapPaint, mFaceRectangle, mDetectedFace, mFaceEyeL, mFaceEyeR, mHasPaintedFace, mFaceRotation);
        }
    }

    /**
     * Create the main menu fragment.
     */
    private void onCreateMainMenu() {
        // The main menu is the camera screen; calling it always resets the session.
        createCameraFragment(mYourTeam);
    }

    /**
     * Handle your team event
     *
     * @param yourTeam (String)
     * @param caller (String)
     */
    @SuppressWarnings("unused")
    public void onSelectYourTeamEvent(String yourTeam, String caller) {
        // Caller comparisons are made on the class-name constant, so a null caller falls through
        // to the last branch instead of throwing.
        if (PaintingFaceFragment.class.getName().equals(caller)) {
            // Choosing from painting changes the user's own team, stores it, and reopens painting
            // with the saved photo and face data.
            mYourTeam = yourTeam;
            Settings.setYourTeam(mYourTeam);

            createPaintingFaceFragment(mYourTeam, mSourceBitmap, mFaceRectangle, mDetectedFace, mFaceEyeL, mFaceEyeR, mHasPaintedFace, mFaceRotation);
        } else if (ShareFragment.class.getName().equals(caller)) {
            // From share the picked team is the opponent; it is not stored in Settings and
            // mYourTeam stays unchanged.
            mOpponentTeam = yourTeam;

            createShareFragment(mYourTeam, mDestinationBitmap, mSelectedSkin, yourTeam);
        } else {
            // Any other caller, such as the camera screen, changes and stores the own team and
            // restarts the camera session.
            mYourTeam = yourTeam;
            Settings.setYourTeam(mYourTeam);

            onCreateMainMenu();
        }
    }

    /**
     * Returns true when it handled back itself; false lets the host handle it, which happens with
     * no child, the camera child or any unlisted screen.
     */
    public boolean onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return false;
        }
        String fragmentName = currentFragment.getClass().getName();
        // Leaving the team list without a choice returns to whichever screen opened it, using the
        // stored state.
        if (fragmentName.equals(YourTeamFragment.class.getName())) {
            YourTeamFragment yourTeamFragment = (YourTeamFragment) currentFragment;
            if (yourTeamFragment.getCaller().equals(PaintingFaceFragment.class.getName())) {
                createPaintingFaceFragment(mYourTeam, mSourceBitmap, mFaceRectangle, mDetectedFace, mFaceEyeL, mFaceEyeR, mHasPaintedFace, mFaceRotation);
            } else if (yourTeamFragment.getCaller().equals(ShareFragment.class.getName())) {
                createShareFragment(mYourTeam, mDestinationBitmap, mSelectedSkin, mOpponentTeam);
            } else {
                onCreateMainMenu();
            }
            return true;
        } else if (fragmentName.equals(PaintingFaceFragment.class.getName())) {
            PaintingFaceFragment paintingFaceFragment = (PaintingFaceFragment) currentFragment;
            // The painting child gets the first chance; if it does not consume back, the camera
            // screen is shown and the face session is discarded.
            if (paintingFaceFragment.onBackPressed()) {
                return true;
            } else {
                onCreateMainMenu();
                return true;
            }
        } else if (fragmentName.equals(ShareFragment.class.getName())) {
            ShareFragment shareFragment = (ShareFragment) currentFragment;
            // Skin is kept so coming forward again restores it; without a source photo there is
            // nothing to repaint, so the camera is shown.
            mSelectedSkin = shareFragment.getSelectedSkin();

            if (mSourceBitmap != null) {
                createPaintingFaceFragment(mYourTeam, mSourceBitmap, mFaceRectangle, mDetectedFace, mFaceEyeL, mFaceEyeR, mHasPaintedFace, mFaceRotation);
            } else {
                onCreateMainMenu();
            }
            return true;
        }
        return false;
    }

    /*
     * Gallery
     */
    ActivityResultLauncher<Intent> pickImageActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

        // The launcher is a field initializer, so it is registered during construction, as the
        // Activity Result API requires registration before the fragment is started.
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled pick or a result without an intent does nothing; the camera child stays
            // with its detection stopped.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Uri uri = data.getData();
                    // The file path recorded by importFromGalery is passed to the decode task
                    // along with the picked URI.
                    final File fileGallery = StorageUtils.getStoredPhotoGalleryFile();
                    // Any earlier load is released and its dialog closed so at most one decode and
                    // one dialog exist.
                    if (mLoadBitmapFromUriTask != null) {
                        mLoadBitmapFromUriTask.release();
                        mLoadBitmapFromUriTask = null;
                    }
                    hideProgressDialog();

                    // Screen size is passed as the target dimensions for the loaded bitmap.
                    mLoadBitmapFromUriTask = new LoadBitmapFromUriTask(getContext(), uri, fileGallery, getScreenWidth(), getScreenHeight());
                    mLoadBitmapFromUriTask.setOnTaskListener(new AbstractTask.onTaskListener<Bitmap>() {

                        @Override
                        public void onStart() {
                            // The dialog is not cancelable, so it stays until onComplete,
                            // onException or release() hides it.
                            showProgressDialog(getString(R.string.loading_dialog_message));
                        }

                        @Override
                        public void onComplete(Bitmap result) {
                            // On success the loaded bitmap becomes the session's source photo and
                            // painting opens with the current face fields, which are empty after a
                            // camera reset.
                            hideProgressDialog();

                            if (result != null) {
                                /*
                                 * Save the select bitmap
                                 */
                                mSourceBitmap = result;

                                createPaintingFaceFragment(mYourTeam, mSourceBitmap, mFaceRectangle, mDetectedFace, mFaceEyeL, mFaceEyeR, mHasPaintedFace, mFaceRotation);
                            } else {
                                DialogUtils.showToast(requireActivity().getApplicationContext(), getString(R.string.generic_error_message));
                            }
                        }

                        @Override
                        public void onException(Exception exception) {
                            // A failed load closes the dialog and shows the same message as an
                            // empty result.
                            hideProgressDialog();
                            DialogUtils.showToast(requireActivity().getApplicationContext(), getString(R.string.generic_error_message));
                        }
                    });
                    // The load runs in the background; its listener callbacks report the result
                    // back here.
                    mLoadBitmapFromUriTask.runInParallel();
                }
            }
        }
    });

    /**
     * Prepares an output file, records it through StorageUtils for the result handler, then opens
     * the system image picker over external images; without a file it shows the error toast and
     * does not launch.
     */
    private void importFromGalery() {
        File outputMediaFile = getOutputMediaFile(getContext());
        if (outputMediaFile == null) {
            DialogUtils.showToast(getContext(), getString(R.string.generic_error_message));
            return;
        }

        /*
         * Store photo to gallery file
         */
        StorageUtils.storePhotoGalleryFile(outputMediaFile);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The output extras ask the picker to return data and point it at the prepared file; what
        // a picker does with them is up to that app.
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputMediaFile));
        pickImageActivityResultLauncher.launch(intent);
    }

    /**
     * Prefers an app-named folder under public Pictures, falls back to the same name under
     * internal files, and returns null only if neither exists nor can be created.
     */
    public static File getOutputMediaFile(Context context) {
        File mediaStorageDir;
        boolean success;
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            success = mediaStorageDir.mkdirs();
            if (!success) {
                mediaStorageDir = new File(context.getFilesDir(), context.getString(R.string.app_name));
                if (!mediaStorageDir.exists()) {
                    success = mediaStorageDir.mkdirs();
                    if (!success) {
                        return null;
                    }
                }
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has second resolution only, so two calls within the same second return the same
        // path.
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Uses only the app-private files directory with the app-name folder; null is returned when
     * that folder can be neither found nor created.
     */
    public static File getOutputMediaFileShare(Context context) {
        File mediaStorageDir;
        boolean success;
        mediaStorageDir = new File(context.getFilesDir(), context.getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            success = mediaStorageDir.mkdirs();
            if (!success) {
                mediaStorageDir = new File(context.getFilesDir(), context.getString(R.string.app_name));
                if (!mediaStorageDir.exists()) {
                    success = mediaStorageDir.mkdirs();
                    if (!success) {
                        return null;
                    }
                }
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Same as getOutputMediaFile but with the fixed folder name FlagFace instead of the app name
     * string.
     */
    public static File getCameraOutputMediaFile(Context context) {
        File mediaStorageDir;
        boolean success;
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FlagFace");
        if (!mediaStorageDir.exists()) {
            success = mediaStorageDir.mkdirs();
            if (!success) {
                mediaStorageDir = new File(context.getFilesDir(), "FlagFace");
                if (!mediaStorageDir.exists()) {
                    success = mediaStorageDir.mkdirs();
                    if (!success) {
                        return null;
                    }
                }
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Decodes in two passes, bounds only and then pixels with a power-of-two sample, then rescales
     * so the shorter side equals reqWidth when both sides exceed the request. Example: a 4000x3000
     * file with request 720x1280 samples by 2 to 2000x1500; both exceed, and the landscape rule
     * gives 2000*720/1500 = 960, so 960x720.
     */
    public static Bitmap getBitmapFromFile(File file, int reqWidth, int reqHeight) {
        Bitmap bm;
        int oldValueW;
        int oldValueH;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // Mutable ARGB_8888 output lets callers draw directly on the returned bitmap.
            options.inSampleSize = inSampleSize;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            // Fix maximum screen capacity
            try {
                // If decoding failed, bm is null and this call throws a NullPointerException; the
                // inner catch logs it and the method returns null.
                if ((bm.getWidth() > reqWidth && bm.getHeight() > reqHeight)) {
                    oldValueW = bm.getWidth();
                    oldValueH = bm.getHeight();
                    if (oldValueW >= oldValueH) {
                        // Landscape or square: height becomes reqWidth and width keeps the aspect
                        // ratio, so the short side is pinned to reqWidth rather than reqHeight.
                        int newValue = (oldValueW * reqWidth) / oldValueH;
                        bm = Bitmap.createScaledBitmap(bm, newValue, reqWidth, true);
                    } else {
                        int newValue = (oldValueH * reqWidth) / oldValueW;
                        bm = Bitmap.createScaledBitmap(bm, reqWidth, newValue, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure during either decode pass yields null instead of propagating.
            bm = null;
        }
        return bm;
    }

    /**
     * Same two-pass decode and rescale as getBitmapFromFile but reading from memory; a null array
     * throws before the try block because length is read first.
     */
    public static Bitmap getBitmapFromByteArray(byte[] byteArray, int reqWidth, int reqHeight) {
        Bitmap bm;
        int length = byteArray.length;
        int oldValueW;
        int oldValueH;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteArray, 0, length, options);

            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            bm = BitmapFactory.decodeByteArray(byteArray, 0, length, options);

            // Fix maximum screen capacity
            try {
                if ((bm.getWidth() > reqWidth && bm.getHeight() > reqHeight)) {
                    oldValueW = bm.getWidth();
                    oldValueH = bm.getHeight();
                    if (oldValueW >= oldValueH) {
                        // Short side pinned to reqWidth, as in the file variant; a 1500x2000
                        // portrait image with reqWidth 720 becomes 720x960.
                        int newValue = (oldValueW * reqWidth) / oldValueH;
                        bm = Bitmap.createScaledBitmap(bm, newValue, reqWidth, true);
                    } else {
                        int newValue = (oldValueH * reqWidth) / oldValueW;
                        bm = Bitmap.createScaledBitmap(bm, reqWidth, newValue, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            bm = null;
        }
        return bm;
    }

    /**
     * Same pipeline as the file variant, but the stream is opened twice because the bounds pass
     * consumes it.
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri, int reqWidth, int reqHeight) {
        Bitmap bm;
        int oldValueW;
        int oldValueH;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream ips = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(ips, null, options);
            // Closed before reopening so only one stream from the resolver is held at a time.
            ips.close();

            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = true;
            ips = contentResolver.openInputStream(uri);
            bm = BitmapFactory.decodeStream(ips, null, options);
            // A null bitmap makes the dimension check throw here, which the inner catch logs
            // before null is returned.
            try {
                ips.close();

                // Fix maximum screen capacity
                if ((bm.getWidth() > reqWidth && bm.getHeight() > reqHeight)) {
                    oldValueW = bm.getWidth();
                    oldValueH = bm.getHeight();
                    // Scaling rule to landscape
                    if (oldValueW >= oldValueH) {
                        int newValue = (oldValueW * reqWidth) / oldValueH;
                        bm = Bitmap.createScaledBitmap(bm, newValue, reqWidth, true);
                    }
                    // Scaling rule to portrait
                    else {
                        int newValue = (oldValueH * reqWidth) / oldValueW;
                        bm = Bitmap.createScaledBitmap(bm, reqWidth, newValue, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            bm = null;
        }
        return bm;
    }

    /**
     * Returns the largest power of two for which both halved dimensions still exceed the request,
     * so the sampled image stays at least as large as requested on both sides. Example: 4000x3000
     * with 720x1280 gives halves 2000 and 1500; sample 2 passes, then 1000 > 720 but 750 is not
     * above 1280, so 2 is returned.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // An image already within the request on both sides keeps sample 1.
        if (width > reqWidth || height > reqHeight) {

            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            while ((halfWidth / inSampleSize) > reqWidth && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Creates and shows a dialog only when none is open; a second call while one is showing
     * neither replaces it nor updates its message.
     */
    public void showProgressDialog(final String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setTitle(getString(R.string.please_wait_dialog_title));
            // Progress dialog setMessage
            mProgressDialog.setMessage(message);
            // Progress dialog can't be cancelable
            mProgressDialog.setCancelable(false);
            // Show the dialog
            mProgressDialog.show();
        }
    }

    /**
     * dismiss can throw when its window is already gone; the error is logged and the field is
     * cleared anyway so a later show can create a new dialog.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    /*
     * Permissions
     */

    /**
     * Tells whether the CAMERA permission is granted or not.
     *
     * @return (boolean) true if the CAMERA permission is granted, false otherwise
     */
    private boolean hasPermissionCamera() {
        // Both checks use requireContext, so they throw if called while the fragment is not
        // attached.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells whether the WRITE_EXTERNAL_STORAGE permission is granted or not.
     *
     * @return (boolean) true if the WRITE_EXTERNAL_STORAGE permission is granted, false otherwise
     */
    private boolean hasPermissionWriteExternalStorage() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request the CAMERA and WRITE_EXTERNAL_STORAGE permissions that are not granted yet.
     */
    private void requestAllPermissions() {
        // Only the missing permissions are handled; when both are granted nothing happens. A
        // rationale case shows the settings Snackbar instead of asking again, and with both
        // missing the camera rationale takes precedence over storage.
        if (!hasPermissionCamera() && !hasPermissionWriteExternalStorage()) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionNotGrantedSnackbar(Manifest.permission.CAMERA);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionNotGrantedSnackbar(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                /*
                 * Request permissions
                 */
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
        } else if (hasPermissionCamera() && !hasPermissionWriteExternalStorage()) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionNotGrantedSnackbar(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                /*
                 * Request permissions
                 */
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
        } else if (!hasPermissionCamera() && hasPermissionWriteExternalStorage()) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionNotGrantedSnackbar(Manifest.permission.CAMERA);
            } else {
                /*
                 * Request permissions
                 */
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
            }
        }
    }

    /**
     * Hide the permission not granted Snackbar.
     */
    private void hidePermissionNotGrantedSnackbar() {
        if (mPermissionSnackbar != null) {
            mPermissionSnackbar.dismiss();
            mPermissionSnackbar = null;
        }
    }

    /**
     * Show the permission not granted Snackbar.
     *
     * @param permission (String)
     */
    private void showPermissionNotGrantedSnackbar(String permission) {
        // A permission other than the two handled leaves messageRes at 0.
        int messageRes = 0;
        if (permission.equals(Manifest.permission.CAMERA)) {
            messageRes = R.string.permission_camera_not_granted_dialog_message;
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            messageRes = R.string.permission_write_external_storage_not_granted_dialog_message;
        }
        // Built once, attached to the view with id snackbar and shown indefinitely; requires
        // getView() to be non-null at first use.
        if (mPermissionSnackbar == null) {
            // Create the Snackbar
            mPermissionSnackbar = Snackbar.make(getView().findViewById(R.id.snackbar), messageRes, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.permission).toUpperCase(), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Open application permissions settings
                    openAppPermissionsSettings();
                }
            });
        }

        // Update message
        mPermissionSnackbar.setText(messageRes);
        // Show the Snackbar
        if (!mPermissionSnackbar.isShown()) {
            mPermissionSnackbar.show();
        }
    }

    /**
     * Open application permissions settings.
     */
    public void openAppPermissionsSettings() {
        // The package URI targets this app's own details screen, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + requireActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        boolean permissionGranted;
        // Results from any other request code are ignored.
        if (requestCode != 3) {
            return;
        }
        if (grantResults.length > 0) {
            // The Snackbar is hidden first, then reshown for each denied entry; with one shared
            // Snackbar the last denied permission's message wins, e.g. both denied shows the
            // storage text.
            hidePermissionNotGrantedSnackbar();
            int permissionsLength = permissions.length;
            for (int i = 0; i < permissionsLength; i++) {
                permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!permissionGranted) {
                    showPermissionNotGrantedSnackbar(permissions[i]);
                }
            }
        } else {
            // If user interaction was interrupted, the permission request is cancelled and you
            // will receive empty arrays.
            if (!hasPermissionCamera()) {
                // Empty arrays come from an interrupted request, so the live state is checked
                // again, camera first.
                showPermissionNotGrantedSnackbar(Manifest.permission.CAMERA);
            } else if (!hasPermissionWriteExternalStorage()) {
                showPermissionNotGrantedSnackbar(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /*-*********************************-*/
    /*-				Events				-*/
    /*-*********************************-*/

    /**
     * Broadcast Receiver
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Drops broadcasts once the host is finishing or this fragment is detached or removing,
        // since the handlers touch the view and child fragments.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()) {
                return;
            }

            final String action = intent.getAction();
            /*
             * Handle navigation events
             */
            if (action.equals(NavigationEvent.EVENT_NAVIGATE)) {
                // Wraps the intent in a NavigationEvent, whose action field then picks the branch
                // in onNavigationEvent.
                onNavigationEvent(new NavigationEvent(intent));
            }
            /*
             * Handle your team events
             */
            else if (action.equals(YourTeamEvent.EVENT_SELECT)) {
                // Selected team and caller are read from the intent and routed by caller in
                // onSelectYourTeamEvent.
                final YourTeamEvent event = new YourTeamEvent(intent);
                onSelectYourTeamEvent(event.getYourTeam(), event.getCaller());
            }
        }
    };
}
