/*
 * Carries the name of a selected team through an Intent with the action EVENT_SELECT and the extra
 * "mTeam".
 */
package com.weltalix.faceflag.events;

import android.content.Intent;

public class SelectTeamScoreEvent extends Event
{
    /**
     * This string differs from YourTeamEvent.EVENT_SELECT, so the two events have separate Intent
     * actions despite the shared constant name.
     */
    public final static String EVENT_SELECT = "com.weltalix.faceflag.events.ChooseTeamScoreEvent.EVENT_SELECT";

    String mTeam;

    public SelectTeamScoreEvent(String team)
    {
        this.mTeam = team;
    }

    public SelectTeamScoreEvent(Intent i)
    {
        mTeam = i.getStringExtra("mTeam");
    }

    @Override
    public Intent getIntent()
    {
        Intent i = new Intent(EVENT_SELECT);
        i.putExtra("mTeam", mTeam);

        return i;
    }

    public String getTeam()
    {
        return mTeam;
    }

}
