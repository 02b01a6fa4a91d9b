/*
 * Parses one team from a JSON object: its name, an asset name, a message and optional colors. Its
 * display name comes from ModelFacade's country-code model, looked up by a code taken from the
 * asset. The asset also names the drawable used as the team's image.
 */
package com.weltalix.faceflag.data.teams;

import android.content.Context;
import android.graphics.Color;

import com.weltalix.faceflag.model.ModelFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamVO
{
    private String name;
    private String asset;
    private String message;
    private String localName;
    /**
     * These defaults stay in place when the JSON has no color_bg, color_txt or color_txt1 key.
     */
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private int textColorSecond = Color.BLACK;

    public TeamVO(JSONObject o)
    {
        try
        {
            name = o.getString("name");
            asset = o.getString("asset");
            message = o.getString("string");
            // This must run after asset is set, because getCountryFIFACode reads it.
            localName = ModelFacade.getCountryCodeModel().getCountryLocalName(getCountryFIFACode());

            // If the country model has no local name, the raw name is used, so sorting by local
            // name still has a value.
            if (localName == null)
            {
                localName = name;
            }

            // Color.parseColor accepts forms such as "#RRGGBB". Other strings raise
            // IllegalArgumentException, which the JSONException catch does not handle.
            if(o.has("color_bg")) backgroundColor = Color.parseColor(o.getString("color_bg"));

            if(o.has("color_txt")) textColor = Color.parseColor(o.getString("color_txt"));

            if(o.has("color_txt1")) textColorSecond = Color.parseColor(o.getString("color_txt1"));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getCountryFIFACode()
    {
        // Takes the text after the first underscore and uppercases it; for example "flag_pol"
        // gives "POL". With no underscore, indexOf returns -1, the start index becomes 0, and the
        // whole asset is uppercased.
        String s = asset.substring(asset.indexOf("_") + 1).toUpperCase();

        return s;
    }

    public String getName()
    {
        return name;
    }
    public String getLocalName()
    {
        return localName;
    }
    public String getMessage()
    {
        return message;
    }

    public String getAsset()
    {
        return asset;
    }
    public int getImageResource(Context context)
    {
        // Looks up a drawable named exactly as the asset in this app's package. getIdentifier
        // returns 0 when no such drawable exists.
        return context.getResources().getIdentifier(asset, "drawable", context.getPackageName());
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }
    public int getTextColor()
    {
        return textColor;
    }
    public int getTextColorSecond()
    {
        return textColorSecond;
    }
}
