/*
 * Checks MaskModel's lookups against two JSON fixtures loaded in setUp. The country object maps a
 * team's image file to labelled paint types, each with the tone keys camo and camo1. The effect
 * object maps those keys to layer lists. getPaintTypes and hasPaintType read only the country
 * side, while getEffect goes from team and label, through the tone the blending type picks, to the
 * layers.
 */
package com.weltalix.faceflag.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltalix.faceflag.data.mask.MaskVO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskModelTest {

    private MaskModel model;

    @Before
    public void setUp() throws Exception {
        model = new MaskModel();
        // The query names the team without the .png of its key. The team_pol entries are built so
        // each null case in the tests has its own cause: chicks has a camo1 key that leads to a
        // layer with no file name, and Flag 2 has no camo1 and a camo key that no formula uses.
        model.initializeCountry(new JSONObject("{\"team_pol.png\": ["
                + "{\"label_pliku\": \"Flag 1\", \"camo\": \"pol_a\", \"camo1\": \"pol_b\"},"
                + "{\"label_pliku\": \"chicks\", \"camo\": \"pol_a\", \"camo1\": \"broken\"},"
                + "{\"label_pliku\": \"Flag 2\", \"camo\": \"missing\"}],"
                + "\"team_ger.png\": [{\"camo\": \"pol_a\"}]}"));
        model.initializeEffect(new JSONObject("{"
                + "\"pol_a\": [{\"wartosc\": 60, \"nazwapliku\": \"pol_white.png\", \"efekt\": 6},"
                + "           {\"wartosc\": 40, \"nazwapliku\": \"pol_red.png\", \"efekt\": 1}],"
                + "\"pol_b\": [{\"wartosc\": 50, \"nazwapliku\": \"pol_red.png\", \"efekt\": 3}],"
                + "\"broken\": [{\"wartosc\": 50, \"efekt\": 3}]}"));
    }

    @Test
    public void paintTypesFollowTheTeamsEntryInOrder() {
        assertArrayEquals(new String[]{"Flag 1", "chicks", "Flag 2"}, model.getPaintTypes("team_pol"));
        assertTrue(model.hasPaintType("team_pol", MaskModel.PAINT_TYPE_CHICKS_1));
        assertFalse(model.hasPaintType("team_pol", MaskModel.PAINT_TYPE_FLAG_3));
        // An unknown team gives null, not an empty array.
        assertNull(model.getPaintTypes("team_bra"));
        assertFalse(model.hasPaintType("team_bra", MaskModel.PAINT_TYPE_FLAG_1));
        // an entry without a label spoils the team's whole list
        assertNull(model.getPaintTypes("team_ger"));
        assertFalse(model.hasPaintType("team_ger", MaskModel.PAINT_TYPE_FLAG_1));
    }

    @Test
    public void effectReadsTheLayersOfTheChosenTone() {
        // BLENDING_TYPE_1 follows camo (pol_a, two layers) and BLENDING_TYPE_2 follows camo1
        // (pol_b, one layer); layers keep their JSON order, and getFile and getEffect return the
        // layer's nazwapliku and efekt.
        MaskVO[] camo = model.getEffect("team_pol", "Flag 1", MaskModel.BLENDING_TYPE_1);
        assertEquals(2, camo.length);
        assertEquals("pol_white.png", camo[0].getFile());
        assertEquals(6, camo[0].getEffect());
        assertEquals(1, camo[1].getEffect());

        MaskVO[] camo1 = model.getEffect("team_pol", "Flag 1", MaskModel.BLENDING_TYPE_2);
        assertEquals(1, camo1.length);
        assertEquals(3, camo1[0].getEffect());
    }

    @Test
    public void effectIsNullWhenAnythingIsMissingOrMalformed() {
        assertNull(model.getEffect("team_bra", "Flag 1", MaskModel.BLENDING_TYPE_1));
        assertNull(model.getEffect("team_pol", "Flag 9", MaskModel.BLENDING_TYPE_1));
        // a tone the type does not name, or a formula that does not exist
        assertNull(model.getEffect("team_pol", "Flag 2", MaskModel.BLENDING_TYPE_2));
        assertNull(model.getEffect("team_pol", "Flag 2", MaskModel.BLENDING_TYPE_1));
        // one layer without a file name discards the whole set
        assertNull(model.getEffect("team_pol", "chicks", MaskModel.BLENDING_TYPE_2));
        // A model with no fixtures loaded gives null instead of throwing.
        assertNull(new MaskModel().getEffect("team_pol", "Flag 1", MaskModel.BLENDING_TYPE_1));
    }
}
