/*
 * Shows the user's favourite posts in a list that is read once from the local database when the
 * view is built, and opens a detail screen for the tapped post. onCreateView opens the DataSource,
 * loads every favourite, closes the source and hands the list to a PostListAdapter. The click
 * listener then looks up the tapped post through that same adapter by position and passes its Id
 * onward. A banner ad is requested in the same method, and its visibility follows the result of
 * the load. onResume reports a screen view each time the fragment returns to the foreground.
 */
package Layouts;

import Adapters.PostListAdapter;

import Models.DataSource;
import Models.Post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvitec.appsection.pickuplines.FavouritePostDetailActivity;
import com.torvitec.appsection.pickuplines.MyApplication;
import com.torvitec.appsection.pickuplines.R;

import java.util.List;

/**
 * A simple {@link Fragment} subclass that lists the favourite posts.
 */
public class FavouritePostFragment extends Fragment {


    private OnFragmentInteractionListener mListener;

    private AdView mAdMobAdView;
    private DataSource _datasource;

    private ListView mPostListView;
    public PostListAdapter listAdapter;

    public FavouritePostFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_favourite_post, container, false);
        // The data source is opened, queried and closed within this method, so no cursor or
        // database handle outlives view creation; the list holds plain Post objects.
        _datasource = new DataSource(getContext());
        _datasource.open();
        // Rows come back ordered by favourite_stamp descending, so the most recently favourited
        // post is first; with no favourites this is an empty list, not null.
        final List<Post> postList = _datasource.getAllFavouritePost();
        _datasource.close();

        mPostListView = (ListView) _view.findViewById(R.id.postList);
        listAdapter = new PostListAdapter(getActivity(), postList, "Favourite Post");
        mPostListView.setAdapter(listAdapter);

        mPostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), FavouritePostDetailActivity.class);
                Bundle b = new Bundle();
                // The post is read from the adapter rather than from postList, so the position
                // matches what the adapter shows; the detail activity receives only this id, as a
                // long under "PostId".
                b.putLong("PostId", listAdapter.getItem(position).Id);
                intent.putExtras(b); //Put your id to your next Intent
                startActivity(intent);
            }
        });

        mAdMobAdView = (AdView) _view.findViewById(R.id.admob_adview);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getResources().getString(R.string.test_device_1))
                .addTestDevice(getResources().getString(R.string.test_device_2))
                .build();

        // The ad view is shown only once an ad loads, and it is set to GONE on failure so that a
        // failed request takes no space in the layout.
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

        // This runs on every resume, not only on first creation, so returning from the detail
        // screen is reported as another view.
        MyApplication.getInstance().trackScreenView("Favourite Posts Screen");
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

    /**
     * Callback for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
