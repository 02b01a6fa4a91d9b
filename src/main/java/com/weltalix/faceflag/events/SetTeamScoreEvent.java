/*
 * Carries a team name and a score through an Intent with the action EVENT_SET and the extras
 * "mTeam" and "mScore". The Intent constructor rebuilds both values from those keys.
 */
package com.weltalix.faceflag.events;

import android.content.Intent;

public class SetTeamScoreEvent extends Event
{
    public final static String EVENT_SET = "com.weltalix.faceflag.events.ChooseTeamScoreEvent.EVENT_SET";

    String mTeam;
    int mScore;

    public SetTeamScoreEvent(String team, int score)
    {
        this.mTeam = team;
        this.mScore = score;
    }

    public SetTeamScoreEvent(Intent i)
    {
        mTeam = i.getStringExtra("mTeam");
        // If the "mScore" extra is missing, the score becomes 0.
        mScore = i.getIntExtra("mScore", 0);
    }

    @Override
    public Intent getIntent()
    {
        Intent i = new Intent(EVENT_SET);
        i.putExtra("mTeam", mTeam);
        i.putExtra("mScore", mScore);

        return i;
    }

    public String getTeam()
    {
        return mTeam;
    }

    public int getScore()
    {
        return mScore;
    }

}
