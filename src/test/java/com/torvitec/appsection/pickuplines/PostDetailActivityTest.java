/*
 * Robolectric tests for the post pager. Before each test a category 34 with fifteen posts, ids
 * 1006 to 1020, is stored in the local database, and the pager lists them highest id first, so
 * post 1019 sits at index 1. One test walks to the last page with the local content server running
 * and checks that older posts are appended until loading stops. The other opens a post by tapping
 * it in the category list, works the like, share, copy, previous and up actions, and checks that
 * loading stops when no server answers.
 */
package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Layouts.CategoryFragment;
import Models.DataSource;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storePosts() {
        DataSource dataSource = new DataSource(context);
        dataSource.open();
        dataSource.createCategory("34", "Funny Lines", "2", "20", "5", "3", "Funny");
        for (int id = 1006; id <= 1020; id++) {
            // Each text holds a <br /> so the tests can check how it is turned into a line break:
            // \n on screen, \r\n when shared.
            dataSource.createPost(String.valueOf(id), "Line " + id + "<br />end", "34");
        }
        dataSource.close();
    }

    private PostDetailActivity open(long postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("CategoryId", 34L);
        intent.putExtra("PostId", postId);
        // setup() takes the activity through create, start, resume and visible, so the pager is
        // laid out before the test reads it.
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    @Test
    public void lastPageAppendsOlderPostsUntilTheServerHasNoMore() throws Exception {
        HttpServer server = TestSupport.startContentServer();
        try {
            PostDetailActivity activity = open(1019);
            final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());

            // Index 14 is the last of the fifteen stored posts; the test expects that reaching it
            // asks the server for older ones.
            while (pager.getCurrentItem() < 14) {
                activity.nextPost(null);
            }
            // idleUntil gives up silently after ten seconds, so the assertion below is what fails
            // if the five older posts never arrive.
            TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 20);
            assertEquals(20, pager.getAdapter().getCount());

            while (pager.getCurrentItem() < 19) {
                activity.nextPost(null);
            }
            // At the new last page, index 19, the next request finds nothing older; StopLoading
            // turns true and the count stays at 20.
            TestSupport.idleUntil(() -> activity.StopLoading);
            assertTrue(activity.StopLoading);
            assertEquals(20, pager.getAdapter().getCount());
            // With loading stopped, nextPost on the last page has nowhere to go and leaves the
            // index at 19.
            activity.nextPost(null);
            assertEquals(19, pager.getCurrentItem());
        } finally {
            // Stopping with no delay frees the port even when an assertion above failed.
            server.stop(0);
        }
    }

    @Test
    public void tappedPostOpensAtThatPostAndItsButtonsWork() throws Exception {
        // No active network is reported and no server is started here, so the list and pager must
        // work from the posts stored in storePosts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.goToCategory(34, "Funny Lines");
        // Runs the posted fragment transaction so findFragmentById below can find the category
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment category = (CategoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ListView) category.getView().findViewById(R.id.postList)).performItemClick(null, 1, 1);
        // Robolectric records started activities without launching them, so the pager is built
        // from the intent the tap produced; list position 1 is post 1019, which the pager shows at
        // index 1.
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Button like = (Button) activity.findViewById(R.id.btnFavouriteButton);

        assertEquals("Funny Lines", activity.getSupportActionBar().getTitle());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Line 1019\nend", TestSupport.pageShown(pager));
        assertEquals(View.GONE, activity.findViewById(R.id.admob_adview).getVisibility());

        like.performClick();
        assertEquals("Liked", like.getText().toString());
        assertEquals("Post is added to favourite list.", ShadowToast.getTextOfLatestToast());
        DataSource dataSource = new DataSource(context);
        dataSource.open();
        // The first click writes post 1019 to the favourites and the second removes it, with the
        // button text flipping between Liked and Like.
        assertEquals(1019, dataSource.getAllFavouritePost().get(0).Id);
        like.performClick();
        assertEquals("Like", like.getText().toString());
        assertEquals(0, dataSource.getAllFavouritePost().size());

        activity.previousPost(null);
        // The second call is made at index 0, where there is no earlier post, so the pager stays
        // there.
        activity.previousPost(null);
        assertEquals(0, pager.getCurrentItem());
        activity.sharePost(null);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Line 1020\r\nend", shared.getStringExtra(Intent.EXTRA_TEXT));
        activity.copyPost(null);
        String copied = ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("Line 1020") && copied.endsWith(activity.getString(R.string.app_url)));

        TestSupport.pointUrlManagerAt("http://127.0.0.1:1/");
        while (pager.getCurrentItem() < 14) {
            activity.nextPost(null);
        }
        TestSupport.idleUntil(() -> activity.StopLoading);
        assertTrue(activity.StopLoading);
        assertEquals(15, pager.getAdapter().getCount());

        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Selecting the up item, android.R.id.home, is expected to finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
