/*
 * Holds the teams list, grouped into locations by TeamsVO, and answers lookups by team code,
 * location index and name search. On its first call, getAllTeams flattens every location into one
 * sorted list and builds lowercased name caches that line up index by index with that list.
 * searchForTeam reads those caches, so it finds nothing until getAllTeams has run once. Code
 * lookups scan the locations in order and take the first one that contains the code.
 */
package com.weltalix.faceflag.model;

import com.weltalix.faceflag.comparators.TeamNameComparator;
import com.weltalix.faceflag.data.teams.TeamVO;
import com.weltalix.faceflag.data.teams.TeamsLocationVO;
import com.weltalix.faceflag.data.teams.TeamsVO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class TeamsModel {
    TeamsVO mTeams;
    /**
     * mAllTeams, mTeamNames and mLocalTeamNames share indexes, so position i in each belongs to
     * the same team. mTeamNamesLength stays 0 until they are filled.
     */
    private ArrayList<TeamVO> mAllTeams;
    private ArrayList<String> mLocalTeamNames;
    private int mTeamNamesLength;
    private ArrayList<String> mTeamNames;

    public TeamsModel(JSONObject data) {
        mTeams = new TeamsVO(data);
    }

    public TeamsVO getTeams() {
        return mTeams;
    }

    /**
     * Built only once; later calls return the cached list without rebuilding it.
     */
    public ArrayList<TeamVO> getAllTeams() {
        if (mAllTeams == null) {
            mAllTeams = new ArrayList<>();
            int length = mTeams.length();
            for (int i = 0; i < length; ++i) {
                TeamsLocationVO teamsLocation = mTeams.getItem(i);
                ArrayList<TeamVO> teams = teamsLocation.getItems();
                mAllTeams.addAll(teams);
            }
            Collections.sort(mAllTeams, new TeamNameComparator());

            length = mAllTeams.size();
            mLocalTeamNames = new ArrayList<>(length);
            mTeamNames = new ArrayList<>(length);
            mTeamNamesLength = length;
            for (int i = 0; i < length; ++i) {
                TeamVO teamVO = mAllTeams.get(i);
                mTeamNames.add(i, teamVO.getName().toLowerCase());
                mLocalTeamNames.add(i, teamVO.getLocalName().toLowerCase());
            }
        }

        return mAllTeams;
    }

    /**
     * A single character must begin the name, while a longer query may appear anywhere: "g"
     * matches "germany" but not "portugal", and "ga" matches "portugal". Both the stored name and
     * the local name are checked without regard to case, and a team found by either is added once,
     * in the sorted order of getAllTeams. A null query returns the full list.
     */
    public ArrayList<TeamVO> searchForTeam(String teamName) {
        if (teamName == null)
            return mAllTeams;
        boolean quickDetect = teamName.length() == 1;
        String key = teamName.toLowerCase();

        ArrayList<TeamVO> teams = new ArrayList<>();
        TeamVO teamVO;
        String name;
        for (int i = 0; i < mTeamNamesLength; ++i) {
            name = mTeamNames.get(i);
            if (quickDetect) {
                if (name.indexOf(key) == 0) {
                    teams.add(mAllTeams.get(i));
                }
            } else if (name.contains(key))
                teams.add(mAllTeams.get(i));

            name = mLocalTeamNames.get(i);
            if (quickDetect) {
                if (name.indexOf(key) == 0) {
                    teamVO = mAllTeams.get(i);
                    if (!teams.contains(teamVO))
                        teams.add(teamVO);
                }
            } else if (name.contains(key)) {
                teamVO = mAllTeams.get(i);
                if (!teams.contains(teamVO))
                    teams.add(teamVO);
            }
        }
        return teams;
    }

    public TeamsLocationVO getTeamsByIndex(int index) {
        return mTeams.getItems().get(index);
    }

    /**
     * Wraps around at both ends: with three locations, the previous index of 0 is 2 and the next
     * index of 2 is 0.
     */
    public int getPreviousTeamsIndex(int index) {
        int previousIndex = index - 1;
        return previousIndex < 0 ? mTeams.length() - 1 : previousIndex;
    }

    public int getNextTeamsIndex(int index) {
        int nextIndex = index + 1;
        return nextIndex >= mTeams.length() ? 0 : nextIndex;
    }

    /**
     * A code found in no location also returns 0, the same as a match in the first location.
     */
    public int getYourTeamLocation(String teamShortName) {
        int length = mTeams.length();
        for (int i = 0; i < length; ++i) {
            if (mTeams.getItem(i).contains(teamShortName))
                return i;
        }
        return 0;
    }

    public String getYourTeamName(String teamShortName) {
        int length = mTeams.length();
        for (int i = 0; i < length; ++i) {
            TeamsLocationVO teamsLocationVO = mTeams.getItem(i);
            if (teamsLocationVO.contains(teamShortName))
                return teamsLocationVO.getTeamName(teamShortName);
        }
        return null;
    }

    public String getYourTeamMessage(String teamShortName) {
        int length = mTeams.length();
        for (int i = 0; i < length; ++i) {
            TeamsLocationVO teamsLocationVO = mTeams.getItem(i);
            if (teamsLocationVO.contains(teamShortName))
                return teamsLocationVO.getTeamMessage(teamShortName);
        }
        return null;
    }

    public TeamVO getTeam(String teamShortName) {
        int length = mTeams.length();
        for (int i = 0; i < length; ++i) {
            TeamsLocationVO teamsLocationVO = mTeams.getItem(i);
            if (teamsLocationVO.contains(teamShortName))
                return teamsLocationVO.getTeam(teamShortName);
        }
        return null;
    }
}
