/*
 * Starts FavouritePostDetailActivity on the second of three favourites and drives its buttons: the
 * pager opens at that post, share and copy carry its text, next and previous stop at the ends, and
 * the Up item finishes the activity.
 */
package com.torvitec.appsection.pickuplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.DataSource;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavouritePostDetailActivityTest {

    @Test
    public void opensAtTheTappedFavouriteAndItsButtonsWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataSource dataSource = new DataSource(context);
        dataSource.open();
        for (int id = 1; id <= 3; id++) {
            dataSource.createPost(String.valueOf(id), "Line " + id + "<br>end", "34");
            dataSource.setFavouritePost(String.valueOf(id));
            // The pause gives each favourite a distinct stamp, which fixes their order.
            Thread.sleep(2);
        }
        // The activity is handed a post id, not a pager index, and has to find id 2 at index 1.
        Intent intent = new Intent(context, FavouritePostDetailActivity.class).putExtra("PostId", 2L);
        FavouritePostDetailActivity activity = Robolectric.buildActivity(FavouritePostDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        assertEquals(1, pager.getCurrentItem());
        // The <br> in the stored text shows as a newline on the page.
        assertEquals("Line 2\nend", TestSupport.pageShown(pager));
        // The button reads "Liked" because post 2 is a favourite.
        assertEquals("Liked", ((Button) activity.findViewById(R.id.btnFavouriteButton)).getText().toString());

        activity.sharePost(null);
        // For sharing, the <br> becomes "\r\n" instead of "\n".
        assertEquals("Line 2\r\nend", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        activity.copyPost(null);
        String copied = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text has R.string.app_url appended after the line.
        assertTrue(copied, copied.startsWith("Line 2") && copied.endsWith(activity.getString(R.string.app_url)));

        activity.nextPost(null);
        activity.nextPost(null);
        // The second step finds no page after index 2, the last one, and stays there.
        assertEquals(2, pager.getCurrentItem());
        activity.previousPost(null);
        activity.previousPost(null);
        activity.previousPost(null);
        // Three steps back from 2 stop at 0; the third has no page before it.
        assertEquals(0, pager.getCurrentItem());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
