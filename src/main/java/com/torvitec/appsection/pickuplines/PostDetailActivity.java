/*
 * Shows one category's posts in a pager, opening at the post passed in the "PostId" extra, and
 * fetches more from the server when the user reaches the last page. onCreate loads the category
 * and its posts from DataSource, then closes it. onPageSelected calls getPostData at the last
 * page; that method sends the category id and the smallest stored post id to the server, saves
 * each returned post and appends them to the adapter. StopLoading, once set by an empty reply or a
 * request error, stops further fetches. likePost flips the favourite flag in memory and in the
 * database, and an interstitial ad is offered on every fifth page.
 */
package com.torvitec.appsection.pickuplines;

import Adapters.PostDetailFragmentAdapter;

import Models.Category;
import Models.DataSource;
import Models.Post;
import Models.UrlManager;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    /**
     * Created once in onCreate and reused by every getPostData request.
     */
    private RequestQueue _requestQueue;
    private List<Post> PostList;
    private Category _category;
    private DataSource _datasource;
    private PostDetailFragmentAdapter mPagerAdapter;
    private Button mBtnFavourite;
    private ViewPager mPager;
    private AdView mAdMobAdView;
    InterstitialAd mAdMobInterstitialAd;
    /**
     * Becomes true after an empty server reply or a failed request, and from then on getPostData
     * does nothing for the rest of this activity's life.
     */
    Boolean StopLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        //Initialize a new RequestQueue instance
        _requestQueue = Volley.newRequestQueue(this);

        _datasource = new DataSource(this);
        _datasource.open();

        Bundle b = getIntent().getExtras();

        // The category id arrives as a long extra and is looked up by its string form.
        _category = _datasource.getCategoryById(String.valueOf(b.getLong("CategoryId")));

        MyApplication.getInstance().trackScreenView(_category.Name + " PostDetail Screen");

        getSupportActionBar().setTitle(_category.Name);

        final Long Postid = b.getLong("PostId");


        PostList = _datasource.getAllPost(String.valueOf(_category.Id),"No");
        // Stays 0 when the id is not in the list; for example, ids [4, 9, 15] with PostId 15 open
        // the pager at position 2.
        Integer CurrentPosition=0;
        for(int i=0; i<PostList.size();i++)
        {
            if(PostList.get(i).Id==Postid)
            {
                CurrentPosition=i;
                break;
            }
        }

        // Closed here and reopened by likePost and getPostData around each of their database
        // calls.
        _datasource.close();
        mPager = (ViewPager) findViewById(R.id.pager);
        FragmentManager fm = getSupportFragmentManager();
        mPagerAdapter = new PostDetailFragmentAdapter(fm, PostList);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(CurrentPosition);
        mBtnFavourite = (Button) findViewById(R.id.btnFavouriteButton);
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
                // Selecting the last page starts a fetch; with 20 posts, selecting position 19
                // calls getPostData, and its results are appended so swiping can go on.
                if (position==mPagerAdapter.getCount()-1)
                {
                    getPostData();
                }

                try {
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

                // Positions 0, 5, 10 and so on offer the interstitial. The first position set in
                // onCreate does not count, because this listener is added after setCurrentItem.
                if((position % 5) ==0){
                    showInterstitialAd();
                        }

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mAdMobAdView =(AdView) findViewById(R.id.admob_adview);
        AdRequest adRequest= new AdRequest.Builder().
                addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                addTestDevice(getResources().getString(R.string.test_device_1)).
                addTestDevice(getResources().getString(R.string.test_device_2)).
                build();

        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdMobAdView.setVisibility(View.GONE);
            }
        });

        mAdMobAdView.loadAd(adRequest);

        // The first interstitial load uses the same request as the banner.
        mAdMobInterstitialAd=new InterstitialAd(PostDetailActivity.this);
        mAdMobInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
        mAdMobInterstitialAd.loadAd(adRequest);
        // After each close a new request is loaded, so an ad can be ready for the next fifth page.
        mAdMobInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {

                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_1)).addTestDevice(getResources().getString(R.string.test_device_2)).build();
                mAdMobInterstitialAd.loadAd(adRequest);
            }
        });

    }

    public void showInterstitialAd(){

        // When no interstitial has loaded yet, the page change goes ahead without an ad.
        if(mAdMobInterstitialAd.isLoaded()){
            mAdMobInterstitialAd.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes this screen; every other item is left to the superclass.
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

    /**
     * Flips the current post's favourite flag. It updates IsFavourite in PostList so the button is
     * right when the page is selected again, then writes the change through DataSource. The source
     * is opened and closed around the write because onCreate left it closed.
     */
    public void likePost(View v) {
        _datasource.open();
        Long is_favourite = PostList.get(mPager.getCurrentItem()).IsFavourite;
        if (is_favourite == 1) {
            PostList.get(mPager.getCurrentItem()).IsFavourite = 0L;
            _datasource.unsetFavouritePost(String.valueOf(PostList.get(mPager.getCurrentItem()).Id));
            mBtnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_o_black, 0, 0, 0);
            mBtnFavourite.setText("Like");
        } else {
            PostList.get(mPager.getCurrentItem()).IsFavourite = 1L;
            mBtnFavourite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_black, 0, 0, 0);
            _datasource.setFavouritePost(String.valueOf(PostList.get(mPager.getCurrentItem()).Id));
            mBtnFavourite.setText("Liked");
            Toast.makeText(getApplicationContext(), "Post is added to favourite list.", Toast.LENGTH_LONG).show();
        }
        _datasource.close();
    }

    public void sharePost(View V) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);


        // Stored <br /> and <br> breaks become CRLF, so the shared plain text keeps its lines.
        sendIntent.putExtra(Intent.EXTRA_TEXT, PostList.get(mPager.getCurrentItem()).Description.replace("<br />", "\r\n").replace("<br />", "\n").replace("<br>", "\r\n").replace("<br>", "\n"));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void copyPost(View V) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Same break conversion as sharePost, followed by a blank line and a footer with the app
        // URL from resources.
        String text = PostList.get(pager.getCurrentItem()).Description.replace("<br />", "\r\n").replace("<br />", "\n").replace("<br>", "\r\n").replace("<br>", "\n") + "\n" + "\n" + " For more Pickup Lines " + getResources().getString(R.string.app_url);


        ClipData myClip;
        // fromHtml folds plain line breaks into spaces, so they go in as <br>.
        myClip = ClipData.newPlainText("text", Html.fromHtml(text.replaceAll("\r?\n", "<br>")));
        myClipboard.setPrimaryClip(myClip);

        Toast.makeText(getApplicationContext(), "Text Copied To Clipboard.", Toast.LENGTH_LONG).show();
    }

    public void nextPost(View V) {
        // Does nothing on the page at index PostList.size() - 1.
        if (mPager.getCurrentItem() != PostList.size() - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void previousPost(View V) {
        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    public void showProgressDialog() {
        // Each call makes a new dialog that the user cannot dismiss; hideProgressDialog closes the
        // most recent one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();
    }

    public void hideProgressDialog() {

        mProgressDialog.dismiss();
    }

    /**
     * Does nothing once StopLoading is set. Otherwise it opens the DataSource and shows the dialog
     * until one of the response listeners closes both.
     */
    public void getPostData() {
        if (!StopLoading)
        {
            _datasource.open();
            showProgressDialog();
            // The smallest stored id in this category is the last URL segment; category 3 with
            // smallest id 120 requests NewPostUrl + "3/120".
            Long MinPostId = _datasource.getMinIdOfPostInCategory(String.valueOf(_category.Id));
            StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlManager.NewPostUrl + _category.Id + "/" + MinPostId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.i("SERVER-RESPONSE",response);
                                JSONObject jsonobject = new JSONObject(response);
                                JSONArray jsonarray = jsonobject.getJSONArray("data");
                                List<Post> postList=new ArrayList<Post>();
                                // no more posts on the server for this category
                                if (jsonarray.length() < 1) {
                                    StopLoading = true;
                                    _datasource.close();
                                    hideProgressDialog();
                                    return;
                                }
                                for (int i = 0; i < jsonarray.length(); i++) {

                                    JSONObject Postobject = jsonarray.getJSONObject(i);
                                    String description = Postobject.getString("formattedtitle");
                                    String category_id = Postobject.getString("cat_id");
                                    String id = Postobject.getString("id");
                                    // Each post is inserted on its own, so one that fails is
                                    // printed and skipped while the rest are still added.
                                    try {
                                        Post _post = _datasource.createPost(id, description, category_id);

                                        postList.add(_post);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Adding items extends the pager, so the page that triggered this
                                // fetch is no longer the last one.
                                mPagerAdapter.addItems(postList);
                            } catch (JSONException ex) {
                                // On a parse failure StopLoading stays false, so selecting the
                                // last page again retries the request; the lines below still close
                                // the source and the dialog.
                                ex.printStackTrace();
                            }
                            _datasource.close();
                            hideProgressDialog();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    // Any request error turns off further fetching for this activity.
                    StopLoading = true;
                    _datasource.close();
                    hideProgressDialog();
                }
            });

            // The request runs asynchronously, and the dialog stays up until one of the listeners
            // above hides it.
            _requestQueue.add(stringRequest);
        }
    }
}
