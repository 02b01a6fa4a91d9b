/*
 * Checks the team list and country-code lookups that ModelFacade serves, and how Settings stores
 * and restores your team. The model tests read the models directly rather than through screens.
 * The restart test calls Settings.initializeWithContext again, as a new process would, and the
 * locale test relies on a fresh application under German qualifiers.
 */
package com.weltalix.faceflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.weltalix.faceflag.data.teams.TeamVO;
import com.weltalix.faceflag.model.CountryCodeModel;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.model.TeamsModel;
import com.weltalix.faceflag.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 4: the team data as FaceFlagApplication loads it, and the stored team. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyTeamHasARasterFlagANameAndACodeThatMapsToItself() {
        CountryCodeModel codes = ModelFacade.getCountryCodeModel();
        for (TeamVO team : ModelFacade.getTeamsModel().getAllTeams()) {
            // The asset name is the failure message; decodeResource returns null for a drawable it
            // cannot decode as a raster, so every flag must be a bitmap.
            assertNotNull(team.getAsset(), BitmapFactory.decodeResource(app.getResources(), team.getImageResource(app)));
            assertNotNull(team.getAsset(), team.getLocalName());
            // The asset without its five-letter "team_" prefix, passed through toFIFA and
            // lower-cased, must give the asset back: team_pol gives pol, toFIFA returns pol, and
            // that gives team_pol.
            assertEquals(team.getAsset(), "team_" + codes.toFIFA(team.getAsset().substring(5)).toLowerCase());
        }
        // The full list holds 133 teams, the same count the grid shows.
        assertEquals(133, ModelFacade.getTeamsModel().getAllTeams().size());
    }

    @Test
    public void teamLookupAndCountryCodes() {
        TeamsModel teams = ModelFacade.getTeamsModel();
        assertEquals("Poland", teams.getTeam("team_pol").getName());
        assertNull(teams.getTeam("team_xyz"));
        CountryCodeModel codes = ModelFacade.getCountryCodeModel();
        // toFIFA maps an ISO code such as deu to the upper-case GER, while pol comes back exactly
        // as given; toISO goes the other way, from ger to DE.
        assertEquals("GER", codes.toFIFA("deu"));
        assertEquals("pol", codes.toFIFA("pol"));
        assertEquals("DE", codes.toISO("ger"));
        assertEquals("Germany", teams.getTeam("team_ger").getLocalName());
        // Wales's local name comes from the wal string resource.
        assertEquals(app.getString(R.string.wal), teams.getTeam("team_wal").getLocalName());
    }

    @Test
    public void storedTeamSurvivesARestart() {
        Settings.setYourTeam("team_zaf");
        Settings.initializeWithContext(app); // what the next start of the process runs
        assertEquals("team_zaf", Settings.getYourTeam());
        // An asset that matches no team falls back to DEFAULT_TEAM on the next start.
        Settings.setYourTeam("team_xyz");
        Settings.initializeWithContext(app);
        assertEquals(Settings.DEFAULT_TEAM, Settings.getYourTeam());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstStartPicksTheTeamOfTheDevicesCountry() {
        // On a fresh app under the de-DE locale, your team starts as team_ger.
        assertEquals("team_ger", Settings.getYourTeam());
    }
}
