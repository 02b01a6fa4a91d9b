package com.weltalix.faceflag.collage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weltalix.faceflag.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the collage tests. */
final class CollageTestSupport {

    private CollageTestSupport() {
    }

    /**
     * Opens the collage chooser the way the user reaches it. Until the home screen (which also does the
     * app's start-up, the image loader included) is in place, this starts TabActivity directly.
     */
    static Activity openChooser() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    /** Selects tab {@code index} and returns the list of its page. */
    static RecyclerView showTab(Activity chooser, int index) {
        TabLayout tabs = chooser.findViewById(R.id.tabs);
        tabs.getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        View page = ((FragmentActivity) chooser).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
        return findList(page);
    }

    /** The row at {@code position}, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
