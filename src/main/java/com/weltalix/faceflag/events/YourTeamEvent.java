/*
 * Carries the chosen team and the caller that asked for the choice. Both are packed into an Intent
 * with the action EVENT_SELECT and the extras "mYourTeam" and "mCaller".
 */
package com.weltalix.faceflag.events;

import android.content.Intent;

public class YourTeamEvent extends Event
{
    public final static String EVENT_SELECT = "com.weltalix.faceflag.events.YourTeamEvent.EVENT_SELECT";

    String mYourTeam;
    String mCaller;

    public YourTeamEvent(String yourTeam, String caller)
    {
        this.mYourTeam = yourTeam;
        this.mCaller = caller;
    }

    /**
     * Reads the same extra keys that getIntent writes; a missing extra gives null.
     */
    public YourTeamEvent(Intent i)
    {
        mYourTeam = i.getStringExtra("mYourTeam");
        mCaller   = i.getStringExtra("mCaller");
    }

    @Override
    public Intent getIntent()
    {
        Intent i = new Intent(EVENT_SELECT);
        i.putExtra("mYourTeam", mYourTeam);
        i.putExtra("mCaller", mCaller);

        return i;
    }

    public String getYourTeam()
    {
        return mYourTeam;
    }

    public String getCaller()
    {
        return mCaller;
    }

}
