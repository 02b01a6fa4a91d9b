/*
 * Orders teams alphabetically by their localized display name, using one shared collator for the
 * device's default locale that is built once when the class loads.
 */
package com.weltalix.faceflag.comparators;

import com.weltalix.faceflag.data.teams.TeamVO;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class TeamNameComparator implements Comparator<TeamVO>
{
    static Collator sCollator   = null;

    static
    {
        sCollator = Collator.getInstance(Locale.getDefault());
        // SECONDARY strength makes accent differences count and case differences not, so "a" and
        // "A" compare equal while "e" and "é" do not.
        sCollator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(TeamVO team1, TeamVO team2)
    {
        return sCollator.compare(team1.getLocalName(), team2.getLocalName());
    }
}
