package com.weltalix.faceflag.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the collage tests. */
final class CollageTestSupport {

    private CollageTestSupport() {
    }

    /** Opens the collage chooser the way the user reaches it: the launcher's collage entry. */
    static Activity openChooser() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.relativeGrid).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TabActivity.class, started).setup().get();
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
