/*
 * Keeps app-wide settings in static fields backed by a private SharedPreferences file named after
 * this class: the chosen team code, the last used file path and a per-install UUID.
 * initializeWithContext must run before any other method that reads or writes preferences, because
 * every access goes through the stored Context. initialize loads the saved values once and derives
 * a team from the device locale when none is saved. It falls back to DEFAULT_TEAM when the teams
 * model cannot resolve the result. Setters update the static field first and then persist it.
 */
package com.weltalix.faceflag.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.weltalix.faceflag.model.CountryCodeModel;
import com.weltalix.faceflag.model.ModelFacade;

import java.io.File;
import java.util.UUID;

public class Settings {

    private static final String NAME = Settings.class.getName();
    private static final String KEY_YOUR_TEAM = "your_team";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_FILE_LAST_USED = "file_last_used";

    /**
     * SharedPreferences.Editor.apply exists only from API level 9, so older devices must fall back
     * to commit.
     */
    private static final boolean HAS_API_9 = Build.VERSION.SDK_INT >= 9;

    public static final String DEFAULT_TEAM = "team_bra";

    private static Context mContext = null;
    private static String mYourTeam = null;
    private static String mUUID = null;
    private static String mFileLastUsed = null;

    public static void initializeWithContext(final Context context) {
        Settings.mContext = context;
        initialize();
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(Settings.NAME, Settings.getSharedPreferencesMode());
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return Settings.getSharedPreferences().edit();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, while
     * commit blocks until the write finishes.
     */
    private static void saveAsync(SharedPreferences.Editor editor) {
        if (HAS_API_9) {
            editor.apply();
        } else {
            Settings.saveSync(editor);
        }
    }

    private static void saveSync(SharedPreferences.Editor editor) {
        editor.commit();
    }

    private static void initialize() {
        SharedPreferences sharedPreferences = getSharedPreferences();

        mYourTeam = sharedPreferences.getString(KEY_YOUR_TEAM, null);
        mFileLastUsed = sharedPreferences.getString(KEY_FILE_LAST_USED, null);

        // With no saved team, the locale's three-letter ISO country is mapped through toFIFA; if
        // the locale lookup throws, teamCode stays null and the result is team_bra.
        if (mYourTeam == null) {
            String teamCodeISO = null;
            String teamCode = null;
            try {
                teamCodeISO = mContext.getResources().getConfiguration().locale.getISO3Country().toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (teamCodeISO != null)
                teamCode = ModelFacade.getCountryCodeModel().toFIFA(teamCodeISO).toLowerCase();

            mYourTeam = "team_" + (teamCode != null ? teamCode : "bra");
        } else {
            // A saved team is normalized again: the part after the first underscore goes through
            // toFIFA, so team_bra gives bra. Without an underscore, indexOf returns -1 and the
            // whole string is used.
            CountryCodeModel countryCodeModel = ModelFacade.getCountryCodeModel();
            String teamCode = countryCodeModel.toFIFA(mYourTeam.substring(mYourTeam.indexOf("_") + 1, mYourTeam.length())).toLowerCase();
            mYourTeam = "team_" + teamCode;
        }

        // Any code the teams model cannot resolve becomes DEFAULT_TEAM, so after initialization
        // getYourTeam names a known team.
        if (ModelFacade.getTeamsModel().getTeam(mYourTeam) == null)
            mYourTeam = DEFAULT_TEAM;

        mUUID = sharedPreferences.getString(KEY_UUID, null);
        // A UUID is generated only when none is stored, and it is saved at once, so later launches
        // read the same value.
        if (mUUID == null) {
            mUUID = UUID.randomUUID().toString();
            Settings.saveUUID();
        }
    }

    private static void saveUUID() {
        SharedPreferences.Editor sharedPreferencesEditor = Settings.getSharedPreferencesEditor();
        sharedPreferencesEditor.putString(KEY_UUID, mUUID);
        saveAsync(sharedPreferencesEditor);
    }

    /**
     * Stored as given, without the normalization and teams-model check that initialize applies on
     * the next launch.
     */
    public static void setYourTeam(String teamCode) {
        Settings.mYourTeam = teamCode;
        SharedPreferences.Editor sharedPreferencesEditor = Settings.getSharedPreferencesEditor();
        sharedPreferencesEditor.putString(KEY_YOUR_TEAM, mYourTeam);
        saveAsync(sharedPreferencesEditor);
    }

    public static String getYourTeam() {
        return mYourTeam == null ? DEFAULT_TEAM : mYourTeam;
    }

    public static void setFileLastUsed(File file) {
        mFileLastUsed = file.getAbsolutePath();
        SharedPreferences.Editor sharedPreferencesEditor = Settings.getSharedPreferencesEditor();
        sharedPreferencesEditor.putString(KEY_FILE_LAST_USED, mFileLastUsed);
        saveAsync(sharedPreferencesEditor);
    }

    /**
     * Returns null both when no path was saved and when the saved path no longer exists on disk.
     */
    public static File getFileLastUsed() {
        if (mFileLastUsed == null)
            return null;

        File file = new File(mFileLastUsed);
        if (file.exists())
            return file;

        return null;
    }

    private static int getSharedPreferencesMode() {
        return Context.MODE_PRIVATE;
    }
}
