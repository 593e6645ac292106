package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Models.DataSource;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storePosts() {
        DataSource dataSource = new DataSource(context);
        dataSource.open();
        dataSource.createCategory("34", "Funny Lines", "2", "20", "5", "3", "Funny");
        for (int id = 1006; id <= 1020; id++) {
            dataSource.createPost(String.valueOf(id), "Line " + id, "34");
        }
        dataSource.close();
    }

    private PostDetailActivity open(long postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("CategoryId", 34L);
        intent.putExtra("PostId", postId);
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    @Test
    public void lastPageAppendsOlderPostsUntilTheServerHasNoMore() throws Exception {
        HttpServer server = TestSupport.startContentServer();
        try {
            PostDetailActivity activity = open(1019);
            final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());

            while (pager.getCurrentItem() < 14) {
                activity.nextPost(null);
            }
            TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 20);
            assertEquals(20, pager.getAdapter().getCount());

            while (pager.getCurrentItem() < 19) {
                activity.nextPost(null);
            }
            TestSupport.idleUntil(() -> activity.StopLoading);
            assertTrue(activity.StopLoading);
            assertEquals(20, pager.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }
}
