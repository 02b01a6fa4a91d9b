/*
 * Carries a navigation request: an action, usually one of the ACTION_ constants, and optionally
 * the name of the class that sent it. getIntent packs both into an Intent with the action
 * EVENT_NAVIGATE, using the extras "mAction" and "mFrom". The Intent constructor reads the same
 * keys back, so the key names must stay the same in both places.
 */
package com.weltalix.faceflag.events;

import android.content.Intent;

public class NavigationEvent extends Event
{
    public final static String EVENT_NAVIGATE = "com.weltalix.faceflag.events.NavigationEvent.EVENT_NAVIGATE";

    public final static String ACTION_HOME_MENU                 = "ACTION_HOME_MENU";
    public final static String ACTION_YOUR_TEAM                 = "ACTION_YOUR_TEAM";
    public final static String ACTION_MAIN_MENU                 = "ACTION_MAIN_MENU";
    public final static String ACTION_GALLERY                   = "ACTION_GALLERY";
    public final static String ACTION_PAINTING_FACE             = "ACTION_PAINTING_FACE";
    public final static String ACTION_PAINTING_FACE_DONE        = "ACTION_PAINTING_FACE_DONE";

    String mAction;
    private String mFrom;

    public NavigationEvent(String action)
    {
        this.mAction    = action;
    }

    public NavigationEvent(String action, String from)
    {
        this.mAction    = action;
        this.mFrom      = from;
    }

    /**
     * A missing extra comes back as null for both fields.
     */
    public NavigationEvent(Intent i)
    {
        mAction = i.getStringExtra("mAction");
        mFrom   = i.getStringExtra("mFrom");
    }

    @Override
    public Intent getIntent()
    {
        Intent i = new Intent(EVENT_NAVIGATE);
        i.putExtra("mAction", mAction);
        i.putExtra("mFrom", mFrom);

        return i;
    }

    public String getAction()
    {
        return mAction;
    }

    public String getFrom()
    {
        return mFrom;
    }

    /**
     * Compares against the fully qualified class name. This is true only if the sender passed the
     * result of getName(), for example "com.weltalix.faceflag.X" and not "X". A null origin never
     * matches.
     */
    public boolean isFrom(Class clazz)
    {
        if(mFrom==null) return false;

        return clazz.getName().equals(mFrom);
    }
}
