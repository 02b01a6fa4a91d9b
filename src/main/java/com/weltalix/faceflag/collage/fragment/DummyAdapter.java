/*
 * Binds a list of items to rows, where the list may hold null placeholders. getItemViewType sends
 * a null to a zero-height row and an item to an image row; only image rows get the click listener.
 * A tap reads the item at the holder's current position, counts the non-null entries before it to
 * get the grid number and passes that with the item's values to CollegeActivity.
 */
package com.weltalix.faceflag.collage.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.CollegeActivity;
import com.weltalix.faceflag.collage.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the chooser lists. A null entry is an empty row that ignores taps; a tap on an item
 * opens CollegeActivity with the item's values.
 */
public class DummyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    private final ArrayList<DummyItem> dummyList;
    private final Context context;

    public DummyAdapter(ArrayList<DummyItem> dummyList, Context context) {
        this.dummyList = dummyList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A null needs its own type so an image holder is never bound to it and an empty holder
        // never to an item.
        return dummyList.get(position) == null ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View empty = new View(parent.getContext());
            // Zero height keeps the placeholder in the list without taking space.
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(empty) {
            };
        }
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dummy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DummyItem item = dummyList.get(position);
        if (item != null) {
            ((ItemHolder) holder).imgDummy.setImageResource(item.getIntDummyImage());
        }
    }

    @Override
    public int getItemCount() {
        return dummyList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they stay only as stable as the list's order.
        return position;
    }

    /**
     * The index of the item among the non-null entries, e.g. the grid number for "multiple".
     */
    private static int itemIndex(ArrayList<DummyItem> list, int position) {
        // Counts the non-null entries before position; for entries item, null, item, item,
        // position 3 gives index 2.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (list.get(i) != null) {
                index++;
            }
        }
        return index;
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imgDummy;

        ItemHolder(View itemView) {
            super(itemView);
            imgDummy = itemView.findViewById(R.id.img_dummy);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap after the row left the adapter, or while an update is pending, has no position
            // and is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DummyItem item = dummyList.get(position);
            Intent intent = new Intent(context, CollegeActivity.class);
            intent.putExtra(Utils.GRID_ITEM_NO, itemIndex(dummyList, position));
            intent.putExtra("type", item.getCategoria());
            intent.putExtra("frame", item.getFrame());
            intent.putExtra("layout", item.getLayout());
            context.startActivity(intent);
        }
    }
}
