/*
 * Lists the posts of one category with endless scrolling, loading pages from a web service or,
 * when offline at creation, from the local DataSource. onCreateView reads the categoryId argument,
 * looks up the category, attaches an empty PostListAdapter and calls getPostData for the first
 * page; reaching the bottom while idle calls getPostData again. Each network page is parsed,
 * turned into Post objects through the DataSource and appended to the adapter. The Volley queue
 * and DataSource stay open from onCreateView until onDestroyView, and PageNo and IsLoading are
 * shared by the scroll listener, the request callbacks and clearListView.
 */
package Layouts;

import Adapters.PostListAdapter;

import Models.AppStatus;
import Models.Category;
import Models.DataSource;
import Models.Post;
import Models.UrlManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvitec.appsection.pickuplines.MyApplication;
import com.torvitec.appsection.pickuplines.PostDetailActivity;
import com.torvitec.appsection.pickuplines.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryFragment extends Fragment {

    public PostListAdapter listAdapter;
    private DataSource _datasource;
    private Category masterCategory;
    private RequestQueue _requestQueue;
    private ListView mPostListView;
    private Long CategoryId;
    /**
     * Set once in onCreateView from AppStatus and not rechecked; getPostData uses it only to
     * decide how page 1 is loaded.
     */
    private Boolean IsInternetAvailable = false;
    /**
     * Next page number to load; clearListView resets it to 1.
     */
    private int PageNo = 1;
    private String CategoryName;
    /**
     * True while a network page is in flight; getPostData issues no new request while it is set.
     */
    private boolean IsLoading = false;
    private View mPostListFooterView;
    private AdView mAdMobAdView;
    private OnFragmentInteractionListener mListener;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_category, container, false);
        _requestQueue = Volley.newRequestQueue(getContext());
        _datasource = new DataSource(getContext());
        _datasource.open();
        mPostListFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.custom_listview_loading_footer, null, false);
        Bundle args = getArguments();
        CategoryId = args.getLong("categoryId", 0);

        // getCategoryById receives the id as a string; the result must not be null, since its Name
        // is read at once.
        masterCategory = _datasource.getCategoryById( CategoryId.toString());
        CategoryName = masterCategory.Name;
        // Starts empty; the adapter holds this list and getPostData fills it.
        List<Post> PostList = new ArrayList<Post>();

        mPostListView = (ListView) _view.findViewById(R.id.postList);
        listAdapter = new PostListAdapter(getActivity(), PostList, masterCategory.Name);
        mPostListView.setAdapter(listAdapter);

        //ON SCROLL LISTENER
        mPostListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more when scrolling stops with the last visible row at or past count minus
                // threshold: with 20 rows, last visible index 19 triggers a load and 18 does not.
                // getCount includes the loading footer while it is attached.
                int threshold	=	1;
                int	count		=	mPostListView.getCount();
                if (scrollState == SCROLL_STATE_IDLE)	{
                    if	(mPostListView.getLastVisiblePosition()
                            >=	count	-	threshold)	{
                        getPostData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //LIST VIEW CLICK LISTENER
        mPostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the category id and the tapped post's Id to PostDetailActivity as extras.
                Intent intent = new Intent(getContext(),PostDetailActivity.class);
                Bundle b = new Bundle();
                b.putLong("CategoryId", CategoryId);
                b.putLong("PostId",listAdapter.getItem(position).Id);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        if (AppStatus.getInstance(getActivity()).isOnline()) {
            IsInternetAvailable = true;
        } else {
            IsInternetAvailable = false;
        }

        mAdMobAdView = (AdView)_view.findViewById(R.id.admob_adview);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getResources().getString(R.string.test_device_1))
                .addTestDevice(getResources().getString(R.string.test_device_2))
                .build();
        // Keeps the banner visible only after an ad has loaded and removes it from the layout when
        // loading fails.
        mAdMobAdView.setAdListener(new AdListener(){
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdMobAdView.setVisibility(View.GONE);
            }
        });
        mAdMobAdView.loadAd(adRequest);
        // Loads the first page now, from the database or the network depending on
        // IsInternetAvailable.
        getPostData();
        return _view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen under the category name, e.g. "Love Screen".
        MyApplication.getInstance().trackScreenView(CategoryName+" Screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue and closes the DataSource opened in onCreateView, matching the lifetime
        // of the fragment's view.
        _requestQueue.stop();
        _datasource.close();
    }

    public void clearListView() {
        // Empties the list, rewinds to page 1 and reloads: offline the stored posts come back,
        // online page 1 is fetched again unless a request is still loading.
        listAdapter.clearItems();
        this.PageNo = 1;
        getPostData();
    }

    public void getPostData() {
        // Offline, only page 1 comes from the database: all stored posts of the category, sorted
        // with "DESC", and PageNo moves to 2. Every other call, online or offline, goes to the
        // network branch.
        if(!IsInternetAvailable && PageNo ==1) {
            listAdapter.addItems(_datasource.getAllPost(String.valueOf(CategoryId),"DESC"));
            listAdapter.notifyDataSetChanged();
            PageNo = PageNo + 1;
        } else {
            if(!IsLoading) {
                IsLoading = true;
                //ADDING FOOTER VIEW BEFORE LOADING DATA
                mPostListView.addFooterView(mPostListFooterView);
                // The URL is CategoryPostUrl, the category id and the page: id 5 on page 3 gives
                // CategoryPostUrl + "5?page=3".
                StringRequest stringRequest = new StringRequest
                        (Request.Method.GET, UrlManager.CategoryPostUrl + CategoryId + "?page=" + PageNo,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            Log.i("SERVER-RESPONSE", response);
                                            // Parsing json array response
                                            // loop through each json object
                                            JSONObject jsonobject = new JSONObject(response);
                                            // Expects an object whose "data" array holds posts
                                            // with "formattedtitle", "cat_id" and "id" strings; a
                                            // JSONException skips the whole page but still clears
                                            // the footer and IsLoading.
                                            JSONArray jsonarray = jsonobject.getJSONArray("data");
                                            List<Post> postList = new ArrayList<>();
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                jsonobject = jsonarray.getJSONObject(i);

                                                String description = jsonobject.getString("formattedtitle");
                                                String category_id = jsonobject.getString("cat_id");
                                                String id = jsonobject.getString("id");

                                                try {
                                                    // createPost builds each Post from the parsed
                                                    // fields; an exception here drops only that post and
                                                    // the loop continues.
                                                    Post _post = _datasource.createPost(id, description, category_id);
                                                    postList.add(_post);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            addFromInternetList(postList);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                        //REMOVE FOOTER VIEW
                                        mPostListView.removeFooterView(mPostListFooterView);
                                        IsLoading = false;
                                    }
                                }, new Response.ErrorListener() {
                            // On any Volley error the footer is removed and IsLoading cleared, so
                            // the next scroll to the bottom can request again.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //REMOVE FOOTER VIEW
                                mPostListView.removeFooterView(mPostListFooterView);
                                IsLoading = false;
                            }
                        });
                _requestQueue.add(stringRequest);
                // PageNo advances when the request is queued, not when it succeeds, so a failed
                // page is not requested again by the next call.
                PageNo = PageNo + 1;
            }
        }
    }

    public void addFromInternetList(List<Post> PostList) {
        // Only a non-null, non-empty list is appended to the adapter.
        if(PostList!=null && PostList.size()>0) {
            try {
                listAdapter.addItems(PostList);
                listAdapter.notifyDataSetChanged();
            } catch(NullPointerException e ) {
                e.printStackTrace();
            }
        } else {
            IsLoading = true;
        }

    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while mListener is set; onDetach clears it.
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
