/*
 * Drives HomeActivity over five stored categories with no server answering: the home screen's
 * popular strip and favourites preview, the favourites list and its tap into the detail activity,
 * and the all-categories grid with its meta filter, checking titles and the "ScreenView" log
 * entries along the way.
 */
package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Layouts.AllCategoryFragment;
import Layouts.CategoryFragment;
import Layouts.FavouritePostFragment;
import Models.DataSource;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataSource dataSource = new DataSource(context);

    @Before
    public void storeCategories() {
        // Requests go to port 1 on the loopback address, so no server answers and the screens run
        // on the stored rows.
        TestSupport.pointUrlManagerAt("http://127.0.0.1:1/");
        dataSource.open();
        // Arguments: id, name, parent, post count, priority, show-home, meta; four categories
        // share parent 2, and 7 has parent 3.
        dataSource.createCategory("34", "Funny Lines", "2", "20", "5", "1", "Funny");
        dataSource.createCategory("91", "Cute Lines", "2", "3", "4", "2", "Cute");
        dataSource.createCategory("100", "Cheesy Lines", "2", "2", "6", "0", "Cheesy");
        dataSource.createCategory("5", "Food Lines", "2", "1", "1", "0", "Funny");
        dataSource.createCategory("7", "Other Lines", "3", "1", "9", "4", "Other");
    }

    private HomeActivity openHome() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Runs the pending fragment transaction so Home is in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Fragment shown(HomeActivity home) {
        // Idles first so a transaction just started by a click has committed.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Collects, in order, the names logged under "ScreenView", the tag
     * MyApplication.trackScreenView writes.
     */
    private static List<String> screenViews() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScreenView")) {
            names.add(item.msg);
        }
        return names;
    }

    @Test
    public void homeShowsPopularCategoriesAndOpensTheTappedOne() {
        HomeActivity home = openHome();
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.popularCategoryRecyclerView);

        // Only the three categories with a nonzero show-home flag appear, ordered by that flag:
        // Other (4), Cute (2), Funny (1), even though Funny's priority 5 beats Cute's 4.
        assertEquals(3, strip.getChildCount());
        assertEquals("Other Lines", text(strip.getChildAt(0), R.id.txtCategoryName));
        assertEquals("Cute Lines", text(strip.getChildAt(1), R.id.txtCategoryName));
        assertEquals("Funny Lines", text(strip.getChildAt(2), R.id.txtCategoryName));
        // With no favourites, the preview wrapper is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.favouritePostWrapper).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.admob_adview).getVisibility());

        strip.getChildAt(1).performClick();
        assertTrue(shown(home) instanceof CategoryFragment);
        assertEquals("Cute Lines", home.getSupportActionBar().getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.admob_adview).getVisibility());
        // Each screen shown adds one entry: home first, then a screen named after the category.
        assertEquals(List.of("Home Screen", "Cute Lines Screen"), screenViews());
    }

    @Test
    public void homeShowsThreeNewestFavouritesAndTheListOpensTheTappedOne() throws Exception {
        for (int id = 1; id <= 4; id++) {
            dataSource.createPost(String.valueOf(id), "Line " + id, "34");
            dataSource.setFavouritePost(String.valueOf(id));
            // Distinct stamps fix the newest-first order 4, 3, 2, 1.
            Thread.sleep(2);
        }
        HomeActivity home = openHome();
        ViewGroup wrapper = (ViewGroup) home.findViewById(R.id.favouritePostWrapper);
        // Home previews only the three newest of the four favourites.
        assertEquals(3, wrapper.getChildCount());
        assertEquals("Line 4", text(wrapper.getChildAt(0), R.id.post_description));

        // Tapping a preview opens the full list, not that one post.
        wrapper.getChildAt(2).findViewById(R.id.item_wrapper).performClick();
        FavouritePostFragment favourites = (FavouritePostFragment) shown(home);
        assertEquals(4, favourites.listAdapter.getCount());
        assertEquals(4, favourites.listAdapter.getItem(0).Id);
        assertEquals(1, favourites.listAdapter.getItem(3).Id);
        assertEquals("Favourite Posts Screen", screenViews().get(1));

        ListView list = (ListView) favourites.getView().findViewById(R.id.postList);
        assertEquals(4, list.getChildCount());
        assertEquals("Line 1", text(list.getChildAt(3), R.id.post_description));
        // Position 2 in the newest-first list is post 2, the id the started detail activity must
        // receive.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FavouritePostDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getLongExtra("PostId", 0));
    }

    @Test
    public void allCategoriesListsSubcategoriesFiltersByMetaAndOpensTheTappedOne() {
        HomeActivity home = openHome();
        home.findViewById(R.id.btnAllCategories).performClick();
        AllCategoryFragment fragment = (AllCategoryFragment) shown(home);
        GridView grid = (GridView) fragment.getView().findViewById(R.id.category_list_view);
        Spinner spinner = (Spinner) fragment.getView().findViewById(R.id.category_filter_spinner);

        // The rows the user sees once the window is laid out, not only the adapter's items.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, grid.getChildCount());
        // Ordered by priority descending: Cheesy (6), Funny (5), Cute (4), Food (1); Other is left
        // out because its parent is 3.
        assertEquals("Cheesy Lines", text(grid.getChildAt(0), R.id.txt_category_name));
        // The count comes from category 100's stored post count of 2.
        assertEquals("2 POSTS", text(grid.getChildAt(0), R.id.txt_category_posts_count));
        assertEquals("Food Lines", text(grid.getChildAt(3), R.id.txt_category_name));

        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner index 1 is the meta "Funny", which keeps Funny Lines and Food Lines.
        assertEquals("Funny", spinner.getSelectedItem());
        assertEquals(2, grid.getChildCount());
        // Index 0 shows all four again.
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getChildCount());

        // Under the priority order above, grid position 1 is Funny Lines.
        grid.performItemClick(null, 1, 1);
        assertTrue(shown(home) instanceof CategoryFragment);
        assertEquals("Funny Lines", home.getSupportActionBar().getTitle());

        home.findViewById(R.id.btnHome).performClick();
        assertTrue(shown(home) instanceof Layouts.Home);
    }
}
