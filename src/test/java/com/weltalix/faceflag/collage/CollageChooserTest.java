/*
 * Drives the country and grid chooser under Robolectric, from the tab strip through to the editor
 * it opens. openChooser and showTab bring up one tab's RecyclerView, row fetches a bound row, and
 * picture reads back which drawable that row's image was built from, so rows are compared against
 * the GROUPS table without decoding images. Clicks on rows are checked through the next started
 * intent, and two tests then build CollegeActivity from that same intent to confirm the editor
 * lays out the holders and frame the intent asked for. Empty rows in both tab kinds must start
 * nothing and must not count toward the grid number sent on.
 */
package com.weltalix.faceflag.collage;

import static com.weltalix.faceflag.collage.CollageTestSupport.openChooser;
import static com.weltalix.faceflag.collage.CollageTestSupport.row;
import static com.weltalix.faceflag.collage.CollageTestSupport.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.weltalix.faceflag.R;
import com.weltalix.faceflag.collage.fragment.GroupCFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CollageChooserTest {

    /**
     * Flag drawables of the eight group tabs, one inner array per tab in tab order, each listing
     * its four countries in the order they appear in that tab's list.
     */
    private static final int[][] GROUPS = {
            {R.drawable.qatar, R.drawable.ecuador, R.drawable.senegal, R.drawable.netherlands},
            {R.drawable.england, R.drawable.iran, R.drawable.unitedstates, R.drawable.wales},
            {R.drawable.argentina, R.drawable.saudiarabia, R.drawable.mexico, R.drawable.poland},
            {R.drawable.france, R.drawable.australia, R.drawable.denmark, R.drawable.tunisia},
            {R.drawable.spain, R.drawable.costarica, R.drawable.germany, R.drawable.japan},
            {R.drawable.belgium, R.drawable.canada, R.drawable.morocco, R.drawable.croatia},
            {R.drawable.brasil, R.drawable.cameroon, R.drawable.servia, R.drawable.suiza},
            {R.drawable.ghana, R.drawable.portugal, R.drawable.southkorea, R.drawable.uruguay}};
    /**
     * List positions of the four countries in a group tab; the list has five rows and position 2
     * is an empty slot, which the last test clicks to show it starts nothing.
     */
    private static final int[] ROWS = {0, 1, 3, 4};

    @Test
    public void tabsListTheFourCountriesOfEachGroupAndTheSeventyGrids() {
        Activity chooser = openChooser();
        TabLayout tabs = chooser.findViewById(R.id.tabs);
        // Eight group tabs plus the multiple-grid tab at index 8 make nine.
        assertEquals(9, tabs.getTabCount());
        assertEquals(chooser.getString(R.string.tab_group_a), tabs.getTabAt(0).getText());
        assertEquals(chooser.getString(R.string.tab_multiple), tabs.getTabAt(8).getText());

        for (int group = 0; group < GROUPS.length; group++) {
            RecyclerView list = showTab(chooser, group);
            // Every group tab has five rows: four countries and the empty slot.
            assertEquals(5, list.getAdapter().getItemCount());
            for (int i = 0; i < ROWS.length; i++) {
                assertEquals(GROUPS[group][i], picture(list, ROWS[i]));
            }
        }
        RecyclerView grids = showTab(chooser, 8);
        // 84 rows hold 70 grids, m1 to m70, so 14 rows are empty slots; the first and last rows
        // are both grids.
        assertEquals(84, grids.getAdapter().getItemCount());
        assertEquals(R.drawable.m1, picture(grids, 0));
        assertEquals(R.drawable.m70, picture(grids, 83));
    }

    @Test
    public void groupPageKeepsItsColourWhenRebuilt() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        // commitNow adds the fragment synchronously so it exists before recreate; the tag is how
        // the rebuilt copy is found again.
        controller.get().getSupportFragmentManager().beginTransaction().add(new GroupCFragment(Color.RED), "group").commitNow();
        // recreate destroys the activity and the fragment manager builds a fresh fragment
        // instance, so the red has to come back through state the fragment saves rather than
        // through this constructor call.
        controller.recreate();
        Fragment group = controller.get().getSupportFragmentManager().findFragmentByTag("group");
        assertEquals(Color.RED, ((ColorDrawable) group.getView().findViewById(R.id.frame_layout_dummy).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countryOpensTheEditorWithItsFrameOverOneHolder() throws Exception {
        Activity chooser = openChooser();
        // Tab 0 row 0 is the first country of the first group, Qatar.
        row(showTab(chooser, 0), 0).performClick();

        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CollegeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("amor", intent.getStringExtra("type"));
        // The frame travels as an asset URI; the editor decodes that same asset, which the last
        // assertion compares pixel for pixel.
        assertEquals("assets://frame/22.webp", intent.getStringExtra("frame"));
        assertEquals("one", intent.getStringExtra("layout"));

        Activity editor = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
        assertNotNull(editor.findViewById(R.id.photoSortrViewOne));
        // Layout one has a single holder, so the second view id is absent.
        assertNull(editor.findViewById(R.id.view2));
        BitmapDrawable frame = (BitmapDrawable) editor.findViewById(R.id.ivFrame).getBackground();
        // sameAs requires equal size and pixels, so the frame's drawable holds the asset bitmap at
        // its decoded size.
        assertTrue(frame.getBitmap().sameAs(BitmapFactory.decodeStream(editor.getAssets().open("frame/22.webp"))));
    }

    @Test
    public void gridOpensTheEditorWithThatGridsHolders() {
        Activity chooser = openChooser();
        RecyclerView grids = showTab(chooser, 8);
        // row 83 is m70: 14 empty rows come before it
        row(grids, 83).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals("multiple", intent.getStringExtra("type"));
        // grid_item_no is zero-based and counts grids only: m70 is the 70th grid, so 69, although
        // it sits at row 83.
        assertEquals(69, intent.getIntExtra("grid_item_no", -1));

        Activity editor = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
        // layout seventy holds 7 holders, light grey while empty
        int[] holders = {R.id.photoSortrViewOne, R.id.photoSortrViewTwo, R.id.photoSortrViewThree,
                R.id.photoSortrViewFour, R.id.photoSortrViewFive, R.id.photoSortrViewSix, R.id.photoSortrViewSeven};
        for (int holder : holders) {
            // Empty holders are painted LTGRAY, read back through each holder's background
            // ColorDrawable.
            assertEquals(Color.LTGRAY, ((ColorDrawable) editor.findViewById(holder).getBackground()).getColor());
        }
        // No eighth view exists, so the layout stops at seven holders.
        assertNull(editor.findViewById(R.id.view8));
    }

    @Test
    public void emptySlotsOpenNothingAndDoNotShiftTheGridNumbers() {
        Activity chooser = openChooser();
        RecyclerView grids = showTab(chooser, 8);
        // Pairs of {row, grid number}: each empty row above a grid pushes it one row further down,
        // e.g. row 9 gives 7 because rows 2 and 8, both empty, come before it.
        int[][] rowToGrid = {{0, 0}, {1, 1}, {3, 2}, {7, 6}, {9, 7}, {13, 11}, {15, 12}};
        for (int[] pair : rowToGrid) {
            row(grids, pair[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // its own click.
            assertEquals(pair[1], shadowOf(chooser).getNextStartedActivity().getIntExtra("grid_item_no", -1));
        }
        for (int empty : new int[]{2, 8, 80}) {
            row(grids, empty).performClick();
            // An empty slot starts no activity, so the queue is empty and null comes back.
            assertNull(shadowOf(chooser).getNextStartedActivity());
        }
        // Row 2 of a group tab is that tab's empty slot and behaves the same.
        row(showTab(chooser, 0), 2).performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());
    }

    /**
     * Resource id the row's image drawable was created from, as Robolectric records it, so rows
     * are compared by id rather than by pixels.
     */
    private static int picture(RecyclerView list, int position) {
        ImageView image = row(list, position).findViewById(R.id.img_dummy);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
