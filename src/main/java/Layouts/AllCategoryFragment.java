/*
 * Shows categories in a grid with a filtering spinner and a banner ad, and sends a tapped category
 * to the host activity. onCreateView opens a DataSource, fills a CategoryListAdapter from
 * getSubCategories(2), wires the spinner and grid listeners and closes the source; each spinner
 * selection reopens it, swaps the adapter's items and closes it again. A grid tap hands the
 * category's Id and Name to HomeActivity.goToCategory.
 */
package Layouts;

import Adapters.CategoryListAdapter;

import Models.DataSource;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvitec.appsection.pickuplines.HomeActivity;
import com.torvitec.appsection.pickuplines.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class AllCategoryFragment extends Fragment {

    private GridView mCategoryGridView;
    private Spinner mCategoryFilterSpinner;
    private CategoryListAdapter _adapter;
    private DataSource _datasource;
    private AdView mAdMobAdView;

    private OnFragmentInteractionListener mListener;

    public AllCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_all_category, container, false);
        _datasource = new DataSource(getContext());
        _datasource.open();
        mCategoryGridView = (GridView) _view.findViewById(R.id.category_list_view);
        // The adapter keeps this list as its backing list, so later changeItems calls clear and
        // refill it.
        _adapter = new CategoryListAdapter(getActivity(),_datasource.getSubCategories(2));
        mCategoryGridView.setAdapter(_adapter);

        //FILTERING SPINNER
        mCategoryFilterSpinner = (Spinner) _view.findViewById(R.id.category_filter_spinner);
        mCategoryFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The source is closed at the end of onCreateView, before this listener can run,
                // so it must be reopened before querying and closed afterwards.
                _datasource.open();
                String category = String.valueOf(mCategoryFilterSpinner.getSelectedItem());
                // Matches the spinner item's text exactly: "All Categories" restores the starting
                // set, and any other label is passed to getCategoriesByMeta as the filter.
                if(category.equals("All Categories")) {
                   _adapter.changeItems(_datasource.getSubCategories(2));
                } else {
                    _adapter.changeItems(_datasource.getCategoriesByMeta(category));
                }
                _datasource.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // The cast requires the host activity to be a HomeActivity; any other host throws
                // ClassCastException here.
                HomeActivity _activity = (HomeActivity) getActivity();
                _activity.goToCategory(_adapter.getItem(position).Id,_adapter.getItem(position).Name);
            }
        });

        _datasource.close();

        mAdMobAdView = (AdView)_view.findViewById(R.id.admob_adview);
        // Requests a banner ad with three test devices registered, one given inline and two read
        // from string resources.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getResources().getString(R.string.test_device_1))
                .addTestDevice(getResources().getString(R.string.test_device_2))
                .build();
        mAdMobAdView.loadAd(adRequest);

        return _view;
    }

    public void onButtonPressed(Uri uri) {
        // mListener is cleared in onDetach, so nothing is forwarded once the fragment is detached.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
