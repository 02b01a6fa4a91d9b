/*
 * Exercises the team grid opened from the camera screen: a picked flag is stored and shown on the
 * camera's your-team button, the search field narrows the adapter, Back steps out, and when the
 * grid is opened for the share screen your own team is refused. The last test builds a TeamsModel
 * from inline JSON to pin down the search rule: getAllTeams sorted by name, one letter matching
 * only the start of a name or local name, longer text matching anywhere, each team listed once,
 * and null giving the full list.
 */
package com.weltalix.faceflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.weltalix.faceflag.activities.MainActivity;
import com.weltalix.faceflag.data.teams.TeamVO;
import com.weltalix.faceflag.events.NavigationEvent;
import com.weltalix.faceflag.fragments.CameraFragment;
import com.weltalix.faceflag.fragments.ShareFragment;
import com.weltalix.faceflag.fragments.YourTeamFragment;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.model.TeamsModel;
import com.weltalix.faceflag.settings.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 5: the team grid with search. */
public class YourTeamTest extends FaceFlowTest {

    private static GridView openTeams(MainActivity activity) {
        // The camera screen's your-team button opens the grid; idle lets the fragment swap finish
        // before the grid is looked up.
        screen(activity).getView().findViewById(R.id.button_your_team).performClick();
        idle();
        return screen(activity).getView().findViewById(R.id.team_flags_grid);
    }

    private static List<String> names(List<TeamVO> teams) {
        List<String> names = new ArrayList<>();
        for (TeamVO team : teams) {
            names.add(team.getName());
        }
        return names;
    }

    private static List<String> shown(GridView grid) {
        List<TeamVO> teams = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads the adapter's items, which make up the filtered list, rather than the views on
            // screen, so teams scrolled out of view still count.
            teams.add((TeamVO) grid.getAdapter().getItem(i));
        }
        return names(teams);
    }

    @Test
    public void pickedFlagBecomesYourTeamAfterRestartToo() {
        MainActivity activity = openFaceFlag();
        GridView grid = openTeams(activity);
        assertEquals(133, grid.getAdapter().getCount());
        // Tapping a flag returns to the camera screen.
        tap(grid, "team_pol");

        CameraFragment camera = (CameraFragment) screen(activity);
        // The button must show exactly the team_pol raster.
        assertTrue(BitmapFactory.decodeResource(app.getResources(), R.drawable.team_pol).sameAs(imageOf(camera.mView.mYourTeamButton)));
        Settings.initializeWithContext(app); // next start of the process
        assertEquals("team_pol", Settings.getYourTeam());
    }

    @Test
    public void typingNarrowsTheGrid() {
        GridView grid = openTeams(openFaceFlag());
        EditText search = ((android.view.View) grid.getParent()).findViewById(R.id.team_flags_searcher);
        // One letter matches only the start of a name, so Japan, which has p only inside, drops
        // out.
        search.setText("p");
        idle();
        assertTrue(shown(grid).containsAll(List.of("Poland", "Portugal", "Paraguay")));
        assertFalse(shown(grid).contains("Japan"));
        // Longer text matches anywhere, so "land" finds names that end with it.
        search.setText("land");
        idle();
        assertTrue(shown(grid).containsAll(List.of("Poland", "Finland", "Iceland")));
        // When nothing matches, the adapter is left empty.
        search.setText("qqq");
        idle();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void searchFieldTakesTextAfterItWasDetached() {
        GridView grid = openTeams(openFaceFlag());
        EditText search = ((android.view.View) grid.getParent()).findViewById(R.id.team_flags_searcher);
        ViewGroup parent = (ViewGroup) search.getParent();
        // Detaching and reattaching the field must leave it still able to take text.
        parent.removeView(search);
        parent.addView(search);
        search.setText("p");
        idle();
        assertEquals("p", search.getText().toString());
    }

    @Test
    public void backFromGridReturnsToCameraThenLeaves() {
        MainActivity activity = openFaceFlag();
        openTeams(activity);
        // The first Back leaves the grid for the camera without finishing; the second finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof CameraFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareScreenCannotPickYourOwnTeamAsOpponent() {
        MainActivity activity = openFaceFlag();
        // A NavigationEvent that names ShareFragment opens the grid as the share screen would,
        // where your own team may not be the opponent.
        BroadcastManager.sendBroadcast(new NavigationEvent("ACTION_YOUR_TEAM", ShareFragment.class.getName()));
        idle();
        YourTeamFragment teams = (YourTeamFragment) screen(activity);
        tap(teams.getView().findViewById(R.id.team_flags_grid), Settings.getYourTeam());
        assertEquals(app.getString(R.string.vs_can_not_set_same_team), ShadowToast.getTextOfLatestToast());
        // After the toast, the grid is still the current screen.
        assertSame(teams, screen(activity));
    }

    @Test
    public void searchRule() throws Exception {
        // "Holland" is shown by its local name, "Netherlands"
        TeamsModel model = new TeamsModel(new JSONObject("{\"data\": [{\"name\": \"A\", \"items\": ["
                + "{\"name\": \"Spain\", \"asset\": \"team_esp\", \"string\": \"\"},"
                + "{\"name\": \"Holland\", \"asset\": \"team_ned\", \"string\": \"\"},"
                + "{\"name\": \"Russia\", \"asset\": \"team_rus\", \"string\": \"\"}]}]}"));
        assertEquals(List.of("Holland", "Russia", "Spain"), names(model.getAllTeams()));
        assertEquals(List.of("Spain"), names(model.searchForTeam("S")));       // one letter: start of a name
        assertEquals(List.of("Holland"), names(model.searchForTeam("n")));     // ... or of the local name
        assertEquals(List.of("Russia"), names(model.searchForTeam("ss")));     // longer: anywhere
        assertEquals(List.of("Holland"), names(model.searchForTeam("la")));    // in both names, listed once
        assertEquals(List.of(), names(model.searchForTeam("xyz")));
        // Null returns the very same list object as getAllTeams, not an equal copy.
        assertSame(model.getAllTeams(), model.searchForTeam(null));
    }
}
