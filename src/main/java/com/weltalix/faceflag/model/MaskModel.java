/*
 * Looks up face-paint mask definitions for a team from two JSON tables. The country table maps
 * "<code>.png" to a list of paint entries, each labelled by "label_pliku". The effect table maps
 * names taken from those entries to arrays of mask effects. initializeCountry and initializeEffect
 * load the tables, and until then the query methods report nothing found. Every query rebuilds its
 * answer from the JSON, and any parsing error is printed and returned as null or false rather than
 * thrown.
 */
package com.weltalix.faceflag.model;

import com.weltalix.faceflag.data.mask.MaskVO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MaskModel {

    /**
     * The two values getBlendingTypes returns, in this order.
     */
    public static final String BLENDING_TYPE_1 = "camo";
    public static final String BLENDING_TYPE_2 = "camo1";

    public static final String PAINT_TYPE_CHICKS_1 = "chicks";
    public static final String PAINT_TYPE_CHICKS_2 = "chicks 2";

    public static final String PAINT_TYPE_FLAG_1 = "Flag 1";
    public static final String PAINT_TYPE_FLAG_2 = "Flag 2";
    public static final String PAINT_TYPE_FLAG_3 = "Flag 3";
    public static final String PAINT_TYPE_FLAG_4 = "Flag 4";
    public static final String PAINT_TYPE_FLAG_5 = "Flag 5";


    private JSONObject mCountry;
    private JSONObject mEffect;

    public void initializeCountry(JSONObject data) {
        mCountry = data;
    }

    public void initializeEffect(JSONObject data) {
        mEffect = data;
    }

    /**
     * Scans the country's entries in order and uses only the first whose label equals paintType.
     * colorType names a field of that entry, and the field's string value is the key into the
     * effect table. For example, for fifaCode "ABC" the entries under "ABC.png" are searched; if
     * the matching entry's colorType field holds "x", the array under "x" becomes the masks. A
     * missing table, team, label or field yields null.
     */
    public MaskVO[] getEffect(String fifaCode,
                              final String paintType,
                              final String colorType) {

        String shortName = fifaCode + ".png";
        if (mEffect == null || mCountry == null || !mCountry.has(shortName)) {
            return null;
        }
        try {
            JSONArray models = mCountry.getJSONArray(shortName);
            int length = models.length();
            for (int i = 0; i < length; ++i) {
                JSONObject model = models.getJSONObject(i);
                if (model.getString("label_pliku").equals(paintType)) {
                    JSONArray effectTypes = mEffect.getJSONArray(model.getString(colorType));
                    return getMask(shortName, effectTypes);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Labels come back in file order, one per entry, so duplicates are kept. A country with an
     * empty list gives an empty array, and one malformed entry turns the whole result into null.
     */
    public String[] getPaintTypes(String fifaCode) {
        String shortName = fifaCode + ".png";
        if (mCountry == null || !mCountry.has(shortName))
            return null;
        try {
            JSONArray data = mCountry.getJSONArray(shortName);
            int length = data.length();
            String[] paintTypes = new String[length];
            for (int i = 0; i < length; ++i) {
                JSONObject paintData = data.getJSONObject(i);
                paintTypes[i] = paintData.getString("label_pliku");
            }
            return paintTypes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String[] getBlendingTypes() {
        return new String[]{BLENDING_TYPE_1, BLENDING_TYPE_2};
    }

    /**
     * Exact, case-sensitive match on the label that stops at the first hit.
     */
    public boolean hasPaintType(String fifaCode, String paintType) {
        String shortName = fifaCode + ".png";
        if (mCountry == null || !mCountry.has(shortName))
            return false;

        try {
            JSONArray data = mCountry.getJSONArray(shortName);
            int length = data.length();
            for (int i = 0; i < length; ++i) {
                JSONObject paintData = data.getJSONObject(i);
                if (paintData.getString("label_pliku").equals(paintType)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Every mask gets the "<code>.png" key as its team. One bad entry discards the whole set
     * instead of leaving null slots.
     */
    private MaskVO[] getMask(String team, JSONArray effects) {
        int length = effects.length();
        MaskVO[] masks = new MaskVO[length];
        for (int i = 0; i < length; ++i)
            try {
                JSONObject object = effects.getJSONObject(i);
                masks[i] = new MaskVO(team,
                        object.getInt("wartosc"),
                        object.getString("nazwapliku"),
                        object.getInt("efekt"));
            } catch (Exception e) {
                return null;
            }
        return masks;
    }


}
