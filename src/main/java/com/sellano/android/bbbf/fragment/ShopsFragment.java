/*
 * Shows the shops of one tab in a grid and loads them in the background, either from the saved
 * favorites or from BbbfApi using the tab's URL path. onCreate reads the category and path from
 * the arguments. initViews, which BaseFragment calls from onViewCreated, binds the views and
 * adapter and starts a GetShopsTask, and onDestroyView cancels that task. The task shows a
 * progress wheel, collects a list and any exception, then restores the grid, reports a connection
 * or parse error with a toast and hands the list to the adapter. Tapping a shop that has a details
 * URL tags it with this fragment's category and opens AdDetailsActivity.
 */
package com.sellano.android.bbbf.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.activity.AdDetailsActivity;
import com.sellano.android.bbbf.adapter.ShopStyler;
import com.sellano.android.bbbf.adapter.SimpleAdapter;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.exception.ApiException;
import com.sellano.android.bbbf.exception.ConnectionException;
import com.sellano.android.bbbf.network.BbbfApi;
import com.sellano.android.bbbf.util.AnalyticUtils;
import com.sellano.android.bbbf.util.Constants;
import com.sellano.android.bbbf.util.FavoritesUtil;
import com.sellano.android.bbbf.util.Logger;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class ShopsFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Keys for the arguments Bundle that newInstance writes and onCreate reads.
     */
    private static final String ARG_TAB_ID = "tab_id";
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_URL_PATH = "url_path";

    private SimpleAdapter<Shop> adapter;
    private ProgressWheel progressWheel;
    private GridView gridView;

    private String category;
    /**
     * Built in onCreate from the default shared preferences and read on the background thread when
     * urlPath is null.
     */
    private FavoritesUtil favoritesUtil;
    private BbbfApi bbbfApi = new BbbfApi();
    private String urlPath;
    /**
     * The most recent load, kept so that onDestroyView can cancel it.
     */
    private GetShopsTask getShopsTask;


    public static ShopsFragment newInstance(int tabId, String category, String urlPath) {
        ShopsFragment fragment = new ShopsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_ID, tabId);
        args.putString(ARG_CATEGORY, category);
        // Kept in the arguments, so a fragment the system recreates still loads its own tab.
        args.putString(ARG_URL_PATH, urlPath);
        fragment.setArguments(args);

        return fragment;
    }

    public ShopsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
            urlPath = getArguments().getString(ARG_URL_PATH);
        }

        // onCreate runs after the fragment is attached, so getActivity returns the host here.
        favoritesUtil = new FavoritesUtil(PreferenceManager.getDefaultSharedPreferences(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_shops, container, false);

        return rootView;
    }

    @Override
    public void initViews(View rootView) {
        // The super call must come first because it stores the root view, and findViewById throws
        // IllegalStateException until that is done.
        super.initViews(rootView);

        progressWheel = findViewById(R.id.progress_bar);
        gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);

        // Set up the adapter to handle shop items.
        adapter = new SimpleAdapter<>(getActivity(), new ShopStyler(getActivity()));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Each new view starts a fresh load, so a view rebuilt from the back stack fetches its
        // shops again.
        loadShops();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Shop shop = adapter.getItem(position);
        // The category is set on the Shop from the adapter before it is put into the intent, so
        // the details screen receives it.
        shop.setCategory(category);

        // Shops with an empty or null details URL ignore the tap, and no analytics event is sent.
        if (!TextUtils.isEmpty(shop.getDetailsUrl())) {
            AnalyticUtils.trackEvent(AnalyticUtils.CATEGORY_HOME, AnalyticUtils.ACTION_VIEW_STORE, AnalyticUtils.LABEL_CLICKED);
            Intent intent = new Intent(getActivity(), AdDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_SHOP, shop);
            Logger.d(this, "URL: " + shop.getDetailsUrl());
            startActivity(intent);
        }
    }

    public void setShops(List<Shop> shops) {
        // The adapter is null until initViews has run, and a list passed in before then is
        // dropped.
        if (adapter != null) {
            adapter.setItems(shops);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes must not post its result to a fragment that
        // may be detached; initViews starts a new one with the next view.
        getShopsTask.cancel(true);
    }

    private void loadShops() {
        getShopsTask = new GetShopsTask();
        getShopsTask.execute();
    }

    private class GetShopsTask extends AsyncTask<Integer, Void, List<Shop>> {

        /**
         * Each task instance carries the failure from doInBackground over to onPostExecute on the
         * UI thread.
         */
        private Exception exception;

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work starts; INVISIBLE hides the grid
            // but keeps its space in the layout.
            progressWheel.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected List<Shop> doInBackground(Integer... params) {
            // Starts empty, so a failed load still returns a non-null list.
            List<Shop> dataList = new ArrayList<>();

            try {
                // Without a URL path the favorites are shown
                if (urlPath == null) {
                    dataList = favoritesUtil.getFavorites();
                } else {
                    dataList = bbbfApi.getStores(urlPath);
                }
            } catch (ConnectionException e) {
                exception = e;
            } catch (ApiException e) {
                exception = e;
            }

            return dataList;
        }

        @Override
        public void onPostExecute(List<Shop> shops) {
            progressWheel.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            // A ConnectionException shows the unable-to-connect message and an ApiException shows
            // the unable-to-parse message; showToastMessage shows nothing unless the fragment is
            // active.
            if(exception != null && exception instanceof ConnectionException) {
                showToastMessage(getString(R.string.error_unable_to_connect));
            } else if (exception != null && exception instanceof ApiException) {
                showToastMessage(getString(R.string.error_unable_to_parse_response));
            }

            // Runs after an error too, so the adapter then receives the empty list from
            // doInBackground.
            setShops(shops);
        }

    }

}
