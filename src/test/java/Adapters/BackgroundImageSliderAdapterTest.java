/*
 * Binds two BackgroundImage items into a horizontal RecyclerView, then checks the thumbnail each
 * row shows and the adapter position passed to a click listener that is set only after binding.
 */
package Adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Models.BackgroundImage;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.torvitec.appsection.pickuplines.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundImageSliderAdapterTest {

    @Test
    public void bindsThumbnailsAndReportsTappedPositions() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The second constructor argument is what the row's imgBackgroundImage shows, as the check
        // on the second row proves.
        List<BackgroundImage> images = List.of(
                new BackgroundImage(R.drawable.img_splashbackground, R.drawable.ic_favorite_black, false),
                new BackgroundImage(R.drawable.img_splashbackground, R.drawable.ic_favorite_o_black, true));
        BackgroundImageSliderAdapter adapter = new BackgroundImageSliderAdapter(activity, images);
        RecyclerView slider = new RecyclerView(activity);
        slider.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        slider.setAdapter(adapter);
        activity.setContentView(slider);
        // The rows exist only after the main looper has run the layout pass.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, slider.getChildCount());
        ImageView second = (ImageView) slider.getChildAt(1).findViewById(R.id.imgBackgroundImage);
        assertEquals(R.drawable.ic_favorite_o_black, shadowOf(second.getDrawable()).getCreatedFromResId());

        List<Integer> tapped = new ArrayList<>();
        // A tap before any listener is set must neither throw nor record anything.
        slider.getChildAt(1).performClick();
        assertEquals(List.of(), tapped);
        // Set after the rows are bound, the listener still receives the tapped row's position,
        // here 1.
        adapter.setClickListener((view, position) -> tapped.add(position));
        slider.getChildAt(1).performClick();
        assertEquals(List.of(1), tapped);
    }
}
