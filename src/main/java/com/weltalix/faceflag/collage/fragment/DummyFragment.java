/*
 * Builds a screen that starts a banner ad load, paints its frame with a color from the fragment
 * arguments and shows a two-column grid backed by a DummyAdapter. The list given to the adapter is
 * created empty and nothing here fills it, so the grid opens with no items.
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

import com.weltalix.faceflag.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DummyFragment extends Fragment {
    ArrayList<DummyItem> dummyList;
    private GridLayoutManager lLayout;
    private int lastPosition;

    DummyAdapter dummyAdapter;

    int dummyColor;


    public DummyFragment() {
    }

    /**
     * The color is also kept in the arguments, so a fragment rebuilt through the no-arg
     * constructor gets it back.
     */
    public DummyFragment(int dummyColor) {
        this.dummyColor = dummyColor;
        Bundle arguments = new Bundle();
        arguments.putInt("dummyColor", dummyColor);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_dummy, container, false);


        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request carries no extra settings; the ad loads asynchronously while the rest of the
        // view is set up.
        adView.loadAd(adRequest);


        FrameLayout frameLayout = rootView.findViewById(R.id.frame_layout_dummy);
        // Arguments take precedence over the field so the color survives re-creation; without
        // arguments the field keeps its value, 0 by default.
        if (getArguments() != null)
            dummyColor = getArguments().getInt("dummyColor");
        frameLayout.setBackgroundColor(dummyColor);

        dummyList = new ArrayList<DummyItem>();

        dummyAdapter = new DummyAdapter(dummyList, getContext());
        // Stable ids have to be enabled before the adapter is attached to the RecyclerView, hence
        // this comes before setAdapter.
        dummyAdapter.setHasStableIds(true);

        lLayout = new GridLayoutManager(rootView.getContext(), 2);

        RecyclerView rView = (RecyclerView) rootView.findViewById(R.id.recycler_dummy);
        rView.setHasFixedSize(true);
        rView.setAdapter(dummyAdapter);
        rView.setLayoutManager(lLayout);

        return rootView;
    }
}
