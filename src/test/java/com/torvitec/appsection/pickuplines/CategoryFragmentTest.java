/*
 * Opens category 34 through HomeActivity.goToCategory and checks its post list in three network
 * states: with the content server it loads 15-post pages newest first, appends the next page after
 * an idle scroll and stores the posts; a failed page leaves the list empty yet the next scroll
 * still loads; offline it lists the stored posts.
 */
package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Layouts.CategoryFragment;
import Models.DataSource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataSource dataSource = new DataSource(context);

    @Before
    public void storeCategory() {
        dataSource.open();
        // Category 34 is named "Funny Lines", the name the rows show, as "#1 Funny Lines" checks.
        dataSource.createCategory("34", "Funny Lines", "2", "20", "5", "3", "Funny");
    }

    private CategoryFragment openCategory() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.goToCategory(34, "Funny Lines");
        // The transaction commits asynchronously, so the fragment is in the container only after
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return (CategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineListsPagesFromTheServerAndStoresThem() throws Exception {
        HttpServer server = TestSupport.startContentServer();
        try {
            final CategoryFragment fragment = openCategory();
            TestSupport.idleUntil(() -> fragment.listAdapter.getCount() == 15);
            ListView list = (ListView) fragment.getView().findViewById(R.id.postList);
            // Lets the ListView lay out its rows so getChildAt returns views.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("#1 Funny Lines", text(list.getChildAt(0), R.id.post_category));
            assertEquals(1020, fragment.listAdapter.getItem(0).Id);

            // Selecting the last row and then reporting SCROLL_STATE_IDLE is what asks the
            // fragment for the next page.
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestSupport.idleUntil(() -> fragment.listAdapter.getCount() == 20);

            assertEquals(20, fragment.listAdapter.getCount());
            assertEquals(1001, fragment.listAdapter.getItem(19).Id);
            // No footer view remains once the last page has arrived.
            assertEquals(0, list.getFooterViewsCount());
            // All 20 fetched posts were written to the database under category 34.
            assertEquals(20, dataSource.getAllPost("34", "DESC").size());

            // Clearing empties the adapter at once and starts over from the first page.
            fragment.clearListView();
            assertEquals(0, fragment.listAdapter.getCount());
            TestSupport.idleUntil(() -> fragment.listAdapter.getCount() == 15);
            assertEquals(1020, fragment.listAdapter.getItem(0).Id);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedPageDoesNotStopTheNextOne() throws Exception {
        // Port 1 on the loopback address, so the first page request fails.
        TestSupport.pointUrlManagerAt("http://127.0.0.1:1/");
        final CategoryFragment fragment = openCategory();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.postList);
        // The footer count dropping back to 0 marks the failed request as finished.
        TestSupport.idleUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals(0, fragment.listAdapter.getCount());

        HttpServer server = TestSupport.startContentServer();
        try {
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Five rows, as many as the second page added in the test above.
            TestSupport.idleUntil(() -> fragment.listAdapter.getCount() == 5);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(5, fragment.listAdapter.getCount());
            assertEquals("Do you believe in love at first sight,\nor should I walk by again?",
                    text(list.getChildAt(0), R.id.post_description));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineListsStoredPostsHighestIdFirst() {
        // With no active network AppStatus.isOnline returns false, and the fragment lists only
        // what the database holds.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dataSource.createPost("5", "Five", "34");
        dataSource.createPost("9", "Nine<br />lines", "34");
        dataSource.createPost("7", "Seven", "34");

        // No waiting is needed here: the offline list is filled by the time openCategory returns.
        CategoryFragment fragment = openCategory();

        assertEquals(3, fragment.listAdapter.getCount());
        assertEquals(9, fragment.listAdapter.getItem(0).Id);
        assertEquals(7, fragment.listAdapter.getItem(1).Id);
        assertEquals(5, fragment.listAdapter.getItem(2).Id);
        ListView list = (ListView) fragment.getView().findViewById(R.id.postList);
        assertEquals(3, list.getChildCount());
        // The stored <br /> is rendered as a line break.
        assertEquals("Nine\nlines", text(list.getChildAt(0), R.id.post_description));
        assertEquals("Five", text(list.getChildAt(2), R.id.post_description));
    }
}
