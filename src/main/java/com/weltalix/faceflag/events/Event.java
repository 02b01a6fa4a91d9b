/*
 * Base type for app events that can turn themselves into an Intent.
 */
package com.weltalix.faceflag.events;

import android.content.Intent;

public abstract class Event
{
    public abstract Intent getIntent();
}
