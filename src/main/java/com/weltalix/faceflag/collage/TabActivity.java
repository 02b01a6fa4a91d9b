/*
 * Hosts a ViewPager whose page count and tab titles both come from TITLES, and getItem maps each
 * index to its page, so the three stay in step. TabLayout reads the titles through getPageTitle
 * once it is set up with the pager.
 */
package com.weltalix.faceflag.collage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.fragment.GroupAFragment;
import com.weltalix.faceflag.collage.fragment.GroupBFragment;
import com.weltalix.faceflag.collage.fragment.GroupCFragment;
import com.weltalix.faceflag.collage.fragment.GroupDFragment;
import com.weltalix.faceflag.collage.fragment.GroupEFragment;
import com.weltalix.faceflag.collage.fragment.GroupFFragment;
import com.weltalix.faceflag.collage.fragment.GroupGFragment;
import com.weltalix.faceflag.collage.fragment.GroupHFragment;
import com.weltalix.faceflag.collage.fragment.MultipleFragment;

/**
 * Collage chooser: one tab per group of country frames and one with the photo grids.
 */
public class TabActivity extends AppCompatActivity {

    /**
     * Index i is both the tab title and the page getItem builds for position i, with the last
     * entry the photo-grid page.
     */
    private static final int[] TITLES = {R.string.tab_group_a, R.string.tab_group_b, R.string.tab_group_c,
            R.string.tab_group_d, R.string.tab_group_e, R.string.tab_group_f, R.string.tab_group_g,
            R.string.tab_group_h, R.string.tab_multiple};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The pager keeps its pages in the activity's fragment manager; getItem runs only when the
        // manager holds no fragment for a position, so a restored page is reused rather than
        // rebuilt.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            // Pages off screen are held at most started, so only the visible page is resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new GroupAFragment();
                case 1:
                    return new GroupBFragment();
                case 2:
                    return new GroupCFragment();
                case 3:
                    return new GroupDFragment();
                case 4:
                    return new GroupEFragment();
                case 5:
                    return new GroupFFragment();
                case 6:
                    return new GroupGFragment();
                case 7:
                    return new GroupHFragment();
                // Every position past 7 gets the photo-grid page; with nine titles that is only
                // position 8.
                default:
                    return new MultipleFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
