/*
 * Parses the top-level JSON object, whose "data" array holds groups of teams. Each entry becomes a
 * TeamsLocationVO, and length() reports how many groups are held.
 */
package com.weltalix.faceflag.data.teams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsVO
{
    private ArrayList<TeamsLocationVO> items;
    private int mLength = 0;

    public TeamsVO(JSONObject o)
    {
        try
        {
            JSONArray teamsJSON = o.getJSONArray("data");
            final int _length = teamsJSON.length();
            mLength = _length;
            // If getJSONArray throws before this line, items stays null and getItems returns null.
            items = new ArrayList<TeamsLocationVO>(_length);

            for (int a = 0 ; a < _length ; a++)
            {
                items.add(a, new TeamsLocationVO(teamsJSON.getJSONObject(a)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Only the teams read before the fault are counted.
            mLength = items == null ? 0 : items.size();
        }
    }


    public ArrayList<TeamsLocationVO> getItems()
    {
        return items;
    }

    public TeamsLocationVO getItem(int position)
    {
        // Positions range from 0 to length() - 1; any other index throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    public int length()
    {
        return mLength;
    }

}
