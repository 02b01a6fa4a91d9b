/*
 * Feeds a grid of teams. setDataProvider swaps in the list and notifies the grid, which then calls
 * getCount and getView to bind each cell's flag image and local name. The list reference is stored
 * as given, so later changes the caller makes to it show only after the next notify.
 */
package com.weltalix.faceflag.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.data.teams.TeamVO;

import java.util.ArrayList;

/**
 * Grid cells of the team picker: each team's flag and local name.
 */
public class YourTeamImageAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty so the grid can ask for a count before any data arrives.
     */
    private ArrayList<TeamVO> mTeams = new ArrayList<>();

    public YourTeamImageAdapter(Context context) {
        mContext = context;
    }

    public void setDataProvider(ArrayList<TeamVO> teams) {
        mTeams = teams;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTeams.size();
    }

    @Override
    public TeamVO getItem(int position) {
        return mTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; both fields are set on every bind, so no earlier
        // team shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, parent, false);
        }
        TeamVO team = getItem(position);
        ((ImageView) convertView.findViewById(R.id.flag_item_image)).setImageResource(team.getImageResource(mContext));
        ((TextView) convertView.findViewById(R.id.flag_item_name)).setText(team.getLocalName());
        return convertView;
    }
}
