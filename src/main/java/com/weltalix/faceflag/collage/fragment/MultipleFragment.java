/*
 * Shows a single-column scrolling list of 70 bundled drawables inside a frame tinted with
 * dummyColor. onCreateView does all the work: it inflates the layout, configures the RecyclerView,
 * builds the item list, interleaves null entries into it, and hands the result to a DummyAdapter
 * with stable ids. The list and adapter are rebuilt from scratch each time the view is created, so
 * nothing carries over between view recreations. Because dummyColor is only read during inflation,
 * it must be assigned before onCreateView runs for the tint to show.
 */
package com.weltalix.faceflag.collage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.utils.MarginDecoration;

import java.util.ArrayList;

public class MultipleFragment extends Fragment {

    /**
     * Created anew in each onCreateView over the interleaved list; replaced whenever the view is
     * recreated.
     */
    DummyAdapter dummyAdapter;
    /**
     * After onCreateView returns, this holds the interleaved list with nulls, the same instance
     * the adapter receives.
     */
    ArrayList<DummyItem> dummyList;
    /**
     * Background color for the frame layout, read once when the view is inflated; later changes do
     * not repaint an existing view.
     */
    int dummyColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_multiple, container, false);
        FrameLayout frameLayout = view.findViewById(R.id.frame_layout_multiple);
        frameLayout.setBackgroundColor(dummyColor);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_multiple);
        // A staggered grid manager set at the end of this method replaces this one before the
        // adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lets RecyclerView skip a full relayout when adapter contents change, on the promise that
        // such changes never alter its own size.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse without rebinding them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Each entry pairs one drawable, m1 through m70 in order, with the fixed type string
        // multiple and placeholder text fields; only the drawable differs.
        dummyList = new ArrayList<>();
        dummyList.add(new DummyItem(R.drawable.m1, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m2, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m3, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m4, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m5, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m6, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m7, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m8, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m9, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m10, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m11, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m12, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m13, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m14, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m15, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m16, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m17, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m18, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m19, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m20, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m21, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m22, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m23, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m24, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m25, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m26, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m27, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m28, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m29, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m30, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m31, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m32, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m33, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m34, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m35, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m36, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m37, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m38, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m39, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m40, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m41, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m42, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m43, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m44, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m45, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m46, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m47, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m48, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m49, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m50, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m51, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m52, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m53, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m54, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m55, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m56, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m57, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m58, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m59, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m60, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m61, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m62, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m63, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m64, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m65, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m66, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m67, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m68, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m69, "", "multiple", "", "NA"));
        dummyList.add(new DummyItem(R.drawable.m70, "", "multiple", "", "NA"));
        ArrayList<DummyItem> newList = new ArrayList<>();

        // Insert a null placeholder entry before every fifth item, starting at index 2
        for (int i = 0; i <dummyList.size() ; i++) {
            // With i counting from zero, nulls land before items 3, 8, 13 and so on up to 68,
            // giving 14 nulls and 84 entries; in newList they sit at indexes 2, 8, 14 and onward,
            // every sixth slot.
            if(i%5==2){
                newList.add(null);
            }
            newList.add(dummyList.get(i));
        }
        // Swaps the field over to a fresh list holding the interleaved entries; the adapter below
        // is given this same instance.
        dummyList = new ArrayList<>();
        dummyList.addAll(newList);
        dummyAdapter = new DummyAdapter(dummyList, getContext());
        // Stable ids must be set before setAdapter, since RecyclerView rejects this call once the
        // adapter has registered observers.
        dummyAdapter.setHasStableIds(true);
        // The view is inflated fresh each time, so this decoration is added once per view and does
        // not stack across recreations.
        recyclerView.addItemDecoration(new MarginDecoration(view.getContext()));
        recyclerView.setHasFixedSize(true);
        // One vertical span makes the staggered grid lay out as a single column; this is the
        // manager in effect when the adapter attaches.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(dummyAdapter);
        return view;
    }
}
