/*
 * Shows four country entries, padded with a null placeholder, in one vertical column with margins
 * from MarginDecoration. Unlike most of the group screens it defines no constructor and reads no
 * arguments, so the background color comes only from the dummyColor field. The entry list is
 * rebuilt each time onCreateView runs.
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

public class GroupDFragment extends Fragment {
    ArrayList<DummyItem> dummyList;
    DummyAdapter dummyAdapter;

    int dummyColor;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_infantil, container, false);

        FrameLayout frameLayout = rootView.findViewById(R.id.frame_layout_infantil);
        // dummyColor is 0 unless code in this package assigns the field before the view is
        // created, and 0 as an ARGB color is fully transparent; after re-creation through the
        // default constructor the field is 0 again.
        frameLayout.setBackgroundColor(dummyColor);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_infantil);
        // Replaced further down by a single-column staggered manager before the adapter is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        dummyList = new ArrayList<DummyItem>();

        dummyList.add(new DummyItem(R.drawable.france, "assets://frame/12.webp", "amor", "one","france"));
        dummyList.add(new DummyItem(R.drawable.australia, "assets://frame/2.webp", "amor", "one","australia"));
        dummyList.add(new DummyItem(R.drawable.denmark, "assets://frame/9.webp", "amor", "one","denmark"));
        dummyList.add(new DummyItem(R.drawable.tunisia, "assets://frame/29.webp", "amor", "one","tunisia"));

        // Insert a null placeholder before every item whose index % 5 == 2
        int n = 2;
        // For france, australia, denmark, tunisia the only match is i = 2, so the list becomes
        // france, australia, null, denmark, tunisia.
        ArrayList<DummyItem> newList = new ArrayList<>();
        for(int i=0; i< dummyList.size(); i++){
            if(i % 5 == n){
                newList.add(null);
            }
            newList.add(dummyList.get(i));
        }
        dummyList = new ArrayList<>();
        dummyList.addAll(newList);

        dummyAdapter = new DummyAdapter(dummyList, getContext());
        // Enabled before setAdapter, while the adapter has no observers, which RecyclerView
        // requires.
        dummyAdapter.setHasStableIds(true);

        recyclerView.addItemDecoration(new MarginDecoration(rootView.getContext()));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(dummyAdapter);

        return rootView;
    }

}
