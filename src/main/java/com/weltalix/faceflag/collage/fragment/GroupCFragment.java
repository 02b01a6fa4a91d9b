/*
 * Shows four country entries, padded with a null placeholder, in a single vertical column over a
 * background colored from the fragment arguments. It uses the same layout resource as the plain
 * dummy screen and adds no item decoration. The adapter is attached first and the staggered layout
 * manager right after, both within onCreateView before the view is returned.
 */
package com.weltalix.faceflag.collage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltalix.faceflag.R;

import java.util.ArrayList;

public class GroupCFragment extends Fragment {
    ArrayList<DummyItem> dummyList;

    private GridLayoutManager lLayout;
      private int lastPosition;

      DummyAdapter dummyAdapter;

    int dummyColor;

    public GroupCFragment() {
    }

    /**
     * The color is also kept in the arguments, so a fragment rebuilt through the no-arg
     * constructor gets it back.
     */
    public GroupCFragment(int dummyColor) {
        this.dummyColor = dummyColor;
        Bundle arguments = new Bundle();
        arguments.putInt("dummyColor", dummyColor);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dummy, container, false);

        FrameLayout frameLayout = rootView.findViewById(R.id.frame_layout_dummy);
        // Arguments override the field, so a rebuilt fragment keeps its color; with no arguments
        // the field stays 0 unless set, which is transparent.
        if (getArguments() != null)
            dummyColor = getArguments().getInt("dummyColor");
        frameLayout.setBackgroundColor(dummyColor);

        dummyList = new ArrayList<DummyItem>();

        dummyList.add(new DummyItem(R.drawable.argentina, "assets://frame/1.webp", "amor", "one","argentina"));
        dummyList.add(new DummyItem(R.drawable.saudiarabia, "assets://frame/23.webp", "amor", "one","saudiarabia"));
        dummyList.add(new DummyItem(R.drawable.mexico, "assets://frame/17.webp", "amor", "one","mexico"));
        dummyList.add(new DummyItem(R.drawable.poland, "assets://frame/20.webp", "amor", "one","poland"));

        // Insert a null placeholder before every item whose index % 5 == 2
        int n = 2;
        // For argentina, saudiarabia, mexico, poland only i = 2 matches, giving argentina,
        // saudiarabia, null, mexico, poland.
        ArrayList<DummyItem> newList = new ArrayList<>();
        for(int i=0; i< dummyList.size(); i++){
            if(i % 5 == n){
                newList.add(null);
            }
            newList.add(dummyList.get(i));
        }
        // The adapter gets these five positions, the null included.
        dummyList = new ArrayList<>();
        dummyList.addAll(newList);

        dummyAdapter = new DummyAdapter(dummyList, getContext());
        // Must come before setAdapter below, as stable ids cannot be toggled once the adapter has
        // observers.
        dummyAdapter.setHasStableIds(true);

        lLayout = new GridLayoutManager(rootView.getContext(), 2);

        RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.recycler_dummy);
        rView.setHasFixedSize(true);
        rView.setAdapter(dummyAdapter);

        // One staggered column scrolling vertically stacks the five positions top to bottom; this
        // is the manager the RecyclerView uses.
        rView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        return rootView;
    }
}
