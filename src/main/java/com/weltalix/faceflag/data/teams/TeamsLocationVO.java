/*
 * Parses one named group of teams from a JSON object whose "items" array holds team objects. It
 * then offers lookups by list position or by asset name. Each asset lookup scans the list in order
 * and returns the first team whose asset equals the argument, or false or null if none does.
 */
package com.weltalix.faceflag.data.teams;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamsLocationVO
{
    private String name;
    private ArrayList<TeamVO> items;
    /**
     * Set from the JSON array length before any team is parsed, and used as the bound for every
     * asset scan.
     */
    private int mLength = 0;

    public TeamsLocationVO(JSONObject o)
    {
        try
        {
            name = o.getString("name");

            JSONArray teamsLocationJSON = o.getJSONArray("items");
            final int _length = teamsLocationJSON.length();
            mLength = _length;
            // The capacity matches the array length, so adding at index a fills the list in order
            // without resizing.
            items = new ArrayList<TeamVO>(_length);

            for (int a = 0 ; a < _length ; a++)
            {
                items.add(a, new TeamVO(teamsLocationJSON.getJSONObject(a)));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A position outside 0 to length() - 1 throws IndexOutOfBoundsException from the list.
     */
    public TeamVO getItem(int position)
    {
        return items.get(position);
    }

    public ArrayList<TeamVO> getItems()
    {
        return items;
    }

    /**
     * Returns 0 when the team's asset has no matching drawable.
     */
    public int getImageResource(Context context, int position)
    {
        return items.get(position).getImageResource(context);
    }

    public int length()
    {
        return mLength;
    }

    public boolean contains(String asset)
    {
        for(int a=0; a<mLength; a++)
        {
            // Calls equals on the stored asset, so a null argument never matches.
            if(items.get(a).getAsset().equals(asset))
            {
                return true;
            }
        }

        return false;
    }

    public String getTeamName(String asset)
    {
        for(int a=0; a<mLength; a++)
        {
            TeamVO vo = items.get(a);

            // With duplicate assets, the earlier team's name is returned.
            if(vo.getAsset().equals(asset))
            {
                return vo.getName();
            }
        }

        return null;
    }

    public String getTeamMessage(String asset)
    {
        for(int a=0; a<mLength; a++)
        {
            TeamVO vo = items.get(a);

            // As in getTeamName, the first team with an equal asset decides the message.
            if(vo.getAsset().equals(asset))
            {
                return vo.getMessage();
            }
        }

        return null;
    }

    public TeamVO getTeam(String asset)
    {
        for(int a=0; a<mLength; a++)
        {
            TeamVO vo = items.get(a);

            // Returns the team object itself, so callers share it with this group.
            if(vo.getAsset().equals(asset))
            {
                return vo;
            }
        }

        return null;
    }

    public String getName()
    {
        return name;
    }

}
