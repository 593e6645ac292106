/*
 * Builds the home screen from a horizontal strip of popular categories, up to three of the most
 * recently favourited posts, and a banner ad. onCreateView opens one DataSource, uses it both for
 * the category query and for setupFavouritePosts, and only then closes it. setupFavouritePosts
 * therefore relies on being called while that source is open. Taps on a category or a favourite
 * row are forwarded to the hosting HomeActivity, which this fragment casts its activity to.
 * PopularCategoryList is kept as a field because itemClicked maps an adapter position back to a
 * category through it.
 */
package Layouts;

import Adapters.HorizontalImageSliderAdapter;

import Helpers.PopularCategoryClickListener;

import Models.Category;
import Models.DataSource;
import Models.Post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvitec.appsection.pickuplines.HomeActivity;
import com.torvitec.appsection.pickuplines.MyApplication;
import com.torvitec.appsection.pickuplines.R;

import java.util.List;

/**
 * A simple {@link Fragment} subclass showing popular categories and the latest favourite posts.
 */
public class Home extends Fragment implements PopularCategoryClickListener{

    private RecyclerView mPopularCategoriesRecyclerView;
    /**
     * This holds the categories in the same order given to the adapter (show_home descending), so
     * a position reported to itemClicked indexes the matching entry.
     */
    private List<Category> PopularCategoryList;
    private DataSource _datasource;

    private AdView mAdMobAdView;

    LinearLayout mLlFavouritePostWrapper;

    private OnFragmentInteractionListener mListener;

    public Home() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view =  inflater.inflate(R.layout.fragment_home, container, false);

        // HORIZONTAL with reverseLayout false lays the categories out left to right in query
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mPopularCategoriesRecyclerView = (RecyclerView) _view.findViewById(R.id.popularCategoryRecyclerView);
        mPopularCategoriesRecyclerView.setLayoutManager(layoutManager);
        _datasource = new DataSource(getContext());
        _datasource.open();
        PopularCategoryList = _datasource.getPopularCategories();

        HorizontalImageSliderAdapter rcAdapter = new HorizontalImageSliderAdapter(getActivity(), PopularCategoryList);
        // The fragment itself receives category taps, through itemClicked.
        rcAdapter.setClickListener(this);

        mPopularCategoriesRecyclerView.setAdapter(rcAdapter);

        mLlFavouritePostWrapper = (LinearLayout) _view.findViewById(R.id.favouritePostWrapper);
        // This call must come before close on the next line, because setupFavouritePosts queries
        // through _datasource.
        setupFavouritePosts();
        _datasource.close();

        mAdMobAdView = (AdView) _view.findViewById(R.id.admob_adview);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getResources().getString(R.string.test_device_1))
                .addTestDevice(getResources().getString(R.string.test_device_2))
                .build();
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

        return _view;

    }
    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getInstance().trackScreenView("Home Screen");
    }



    public void setupFavouritePosts() {
        // The limit text "3" caps the result at three rows, newest favourite first. With no
        // favourites the whole wrapper is hidden and the loop adds nothing.
        List<Post> FavouritePost = _datasource.getAllFavouritePost("3");
        if (FavouritePost.size() == 0) {
            mLlFavouritePostWrapper.setVisibility(View.GONE);
        }
        for (int i = 0; i < FavouritePost.size(); i++) {

            // Each row is inflated with no parent, so layout params on the item layout's root are
            // not applied; the row is then appended to the wrapper in query order.
            View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_post_item_home_fragment, null);

            LinearLayout llItemWrapper = (LinearLayout) v.findViewById(R.id.item_wrapper);
            TextView description = (TextView) v.findViewById(R.id.post_description);
            // The description is parsed as HTML, so markup stored in the post renders as formatted
            // text.
            description.setText(Html.fromHtml(FavouritePost.get(i).Description));

            llItemWrapper.setClickable(true);
            // Every row gets the same handler, which calls HomeActivity.goToFavouritePosts with
            // the clicked view; no post id is passed along.
            setOnClick(llItemWrapper);
            mLlFavouritePostWrapper.addView(v);

        }
    }

    private void setOnClick(LinearLayout btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the host activity is not a HomeActivity.
                HomeActivity _activity = (HomeActivity) getActivity();
                _activity.goToFavouritePosts(v);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void itemClicked(View view, int position) {
        HomeActivity _activity = (HomeActivity) getActivity();
        // Both the id and the name of the category at the tapped position are passed; the position
        // comes from HorizontalImageSliderAdapter, which was built from this same list.
        _activity.goToCategory(PopularCategoryList.get(position).Id, PopularCategoryList.get(position).Name);
    }

    /**
     * Callback for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
