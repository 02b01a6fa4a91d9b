/*
 * Feeds asset image names into an AdapterView, loading each one with Glide from the app's assets
 * folder. The names array sets the item count and is indexed by position in getView.
 */
package com.weltalix.faceflag.collage.utils;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.weltalix.faceflag.R;

public class HorizontalItemAdapter extends ArrayAdapter<String> {

    private Context context;
    private String [] imageList;
    public HorizontalItemAdapter(@NonNull Context context, String[] imageList) {
        super(context, R.layout.horizontal_data_view,imageList);
        this.context=context;
        this.imageList=imageList;
    }

    @Override
    public int getCount() {
        return imageList.length;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates a fresh row on every call rather than reusing convertView.
        View view=LayoutInflater.from(context).inflate(R.layout.horizontal_data_view,null);
        ImageView imageView=view.findViewById(R.id.ivHorizontalItem);
        Glide.with(context).load(Uri.parse("file:///android_asset/"+imageList[position]))
                .into(imageView);
        return view;
    }
}
