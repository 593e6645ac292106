/*
 * Shows the user's favourite posts in a swipeable pager, opening at the post whose id came in the
 * "PostId" extra. onCreate loads the favourites once from DataSource into PostList, closes the
 * source and passes the same list to the pager adapter. The page listener and the share, copy,
 * next and previous handlers all index PostList by the pager's current position. The like button
 * only reflects each post's IsFavourite value, and the banner ad is shown only once an ad loads.
 */
package com.torvitec.appsection.pickuplines;

import Adapters.PostDetailFragmentAdapter;

import Models.DataSource;
import Models.Post;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class FavouritePostDetailActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /**
     * Filled once in onCreate, and its indexes are used as pager positions by every handler below.
     */
    private List<Post> PostList;
    private DataSource _datasource;
    private PostDetailFragmentAdapter mPagerAdapter;
    private Button mBtnFavourite;
    private ViewPager mPager;
    private AdView mAdMobAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_post_detail);

        _datasource = new DataSource(this);
        _datasource.open();

        // The launching intent must carry extras, and the id is read as a long under "PostId".
        final Long Postid = getIntent().getExtras().getLong("PostId");

        getSupportActionBar().setTitle("Favourite Posts");

        PostList = _datasource.getAllFavouritePost();
        // Stays 0 when no favourite has the id, so the pager opens at the first post; for example,
        // ids [7, 12, 30] with PostId 12 give position 1.
        Integer CurrentPosition = 0;
        for (int i = 0; i < PostList.size(); i++) {
            if (PostList.get(i).Id == Postid) {
                CurrentPosition = i;
                break;
            }
        }

        // Closed as soon as the list is in memory; nothing later in this activity reopens it.
        _datasource.close();
        mPager = (ViewPager) findViewById(R.id.pager);
        FragmentManager fm = getSupportFragmentManager();
        mPagerAdapter = new PostDetailFragmentAdapter(fm, PostList);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(CurrentPosition);

        mBtnFavourite = (Button) findViewById(R.id.btnFavouriteButton);
        // An IsFavourite of 1 shows the filled heart with "Liked", and any other value shows the
        // outline with "Like".
        if (PostList.get(CurrentPosition).IsFavourite == 1) {
            mBtnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_black, 0, 0, 0);
            mBtnFavourite.setText("Liked");
        } else {
            mBtnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_o_black, 0, 0, 0);
            mBtnFavourite.setText("Like");
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                try {
                    // Sets the button for the newly selected page; any exception from the list
                    // access is printed and the button keeps its previous state.
                    Long is_favourite = PostList.get(position).IsFavourite;
                    if (is_favourite == 1) {
                        mBtnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_black, 0, 0, 0);
                        mBtnFavourite.setText("Liked");
                    } else {
                        mBtnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_o_black, 0, 0, 0);
                        mBtnFavourite.setText("Like");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdMobAdView = (AdView) findViewById(R.id.admob_adview);
        // The emulator and the two device ids kept in string resources are registered as test
        // devices for this request.
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                addTestDevice(getResources().getString(R.string.test_device_1)).
                addTestDevice(getResources().getString(R.string.test_device_2)).
                build();


        // The banner becomes visible only after an ad loads and is removed from the layout when
        // loading fails.
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdMobAdView.setVisibility(View.GONE);
            }
        });

        mAdMobAdView.loadAd(adRequest);
    }

    public void sharePost(View V) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Line breaks stored in the description as <br /> or <br> become CRLF, so the shared plain
        // text keeps its lines.
        sendIntent.putExtra(Intent.EXTRA_TEXT, PostList.get(mPager.getCurrentItem()).Description.replace("<br />", "\r\n").replace("<br />", "\n").replace("<br>", "\r\n").replace("<br>", "\n"));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void copyPost(View V) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Uses the same break conversion as sharePost, then adds a blank line and a footer with
        // the app URL from resources.
        String text = PostList.get(pager.getCurrentItem()).Description.replace("<br />", "\r\n").replace("<br />", "\n").replace("<br>", "\r\n").replace("<br>", "\n") + "\n" + "\n" + " For more Pickup Lines " + getResources().getString(R.string.app_url);

        ClipData myClip;
        // fromHtml folds plain line breaks into spaces, so they go in as <br>.
        myClip = ClipData.newPlainText("text", Html.fromHtml(text.replaceAll("\r?\n", "<br>")));
        myClipboard.setPrimaryClip(myClip);

        Toast.makeText(getApplicationContext(), "Text Copied To Clipboard.", Toast.LENGTH_LONG).show();
    }

    public void nextPost(View V) {
        // Does nothing on the last page, whose index is PostList.size() - 1.
        if (mPager.getCurrentItem() != PostList.size() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void previousPost(View V) {
        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item finishes this screen; every other item is left to the
        // superclass.
        boolean leaving;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                leaving = true;
                break;

            default:
                leaving = super.onOptionsItemSelected(item);
                break;
        }
        return leaving;
    }
}
