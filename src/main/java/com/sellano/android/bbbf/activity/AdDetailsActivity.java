/*
 * Shows the ads of one shop. The Shop arrives as a serialized intent extra; doLoad fetches its ad
 * scan from BbbfApi on a background thread, and updateViews fills the list and the store button
 * from the result. Tapping an ad opens GalleryActivity with the whole ad list and the tapped
 * position, and the store button opens the shop URL in a browser. The favourite actions swap which
 * menu item is visible, save the choice through FavoritesUtil off the main thread, and become
 * enabled once the load has finished.
 */
package com.sellano.android.bbbf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.adapter.AdStyler;
import com.sellano.android.bbbf.adapter.SimpleAdapter;
import com.sellano.android.bbbf.data.Ad;
import com.sellano.android.bbbf.data.AdScan;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.exception.ApiException;
import com.sellano.android.bbbf.exception.ConnectionException;
import com.sellano.android.bbbf.network.BbbfApi;
import com.sellano.android.bbbf.util.AnalyticUtils;
import com.sellano.android.bbbf.util.Constants;
import com.sellano.android.bbbf.util.FavoritesUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class AdDetailsActivity extends ToolbarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ProgressWheel progressWheel;
    private Button buttonGoto;
    private ListView listView;
    private SimpleAdapter<Ad> adapter;
    /**
     * Null until a load finishes; when loading fails it holds an empty AdScan rather than null.
     */
    private AdScan adScan;
    /**
     * Taken from the intent extra; updateViews writes the loaded shop URL back into it before it
     * goes to GalleryActivity or FavoritesUtil.
     */
    private Shop shop;
    /**
     * Kept so the load result and the favourite toggles can change item state; null until
     * onCreateOptionsMenu runs.
     */
    private Menu menu;
    private FavoritesUtil favoritesUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_details);
        // Favourites are stored in the app's default SharedPreferences, and this must be set
        // before onCreateOptionsMenu reads it.
        favoritesUtil = new FavoritesUtil(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        shop = (Shop) getIntent().getSerializableExtra(Constants.EXTRA_SHOP);
        initViews();
        // Starts the fetch straight away; the progress wheel covers the list until the fetch
        // completes.
        doLoad(shop);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar("", true, R.drawable.ic_menu_back_white);
        progressWheel = findViewById(R.id.progress_bar);
        buttonGoto = findViewById(R.id.button_goto);
        listView = findViewById(R.id.list);
        // AdStyler controls how each Ad row looks; the rows themselves arrive later through
        // updateViews.
        adapter = new SimpleAdapter<>(this, new AdStyler(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ad_details, menu);
        this.menu = menu;
        // Both favourite actions stay disabled until doLoad has applied its result (adScan set).
        this.menu.findItem(R.id.action_add_to_favorites).setEnabled(adScan != null);
        this.menu.findItem(R.id.action_remove_from_favorites).setEnabled(adScan != null);
        // Shows exactly one of the add and remove items, based on the stored favourite state of
        // this shop.
        updateMenuItems(favoritesUtil.isFavorite(shop));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add_to_favorites:
                setFavorite(true);
                return true;
            case R.id.action_remove_from_favorites:
                setFavorite(false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached only through the store button, which updateViews shows only when the shop URL is
     * non-empty.
     */
    private void visitSite() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adScan.getShopUrl()));
        startActivity(intent);
    }

    /**
     * Sets website as favorite or not
     *
     * @param isFavorite is it favorite
     */
    private void setFavorite(final boolean isFavorite) {
        // The menu and snackbar change at once, before the preference write finishes, so the UI
        // does not wait on storage; only adding is reported to analytics.
        if (isFavorite) {
            AnalyticUtils.trackEvent(AnalyticUtils.CATEGORY_AD_DETAILS, AnalyticUtils.ACTION_FAVORITE, AnalyticUtils.LABEL_CLICKED);
            updateMenuItems(true);
            showSnackbarMessage(getString(R.string.message_added_to_favorites));
        } else {
            updateMenuItems(false);
            showSnackbarMessage(getString(R.string.message_removed_from_favorites));
        }
        // The add or remove runs on an AsyncTask so storage access stays off the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (isFavorite) {
                    favoritesUtil.addToFavorites(shop);
                } else {
                    favoritesUtil.removeFromFavorites(shop);
                }
                return null;
            }
        }.execute();


    }

    /**
     * Sets menu items depending on received flag
     *
     * @param isFavorite Is website marked as favorite or not
     */
    private void updateMenuItems(boolean isFavorite) {
        // Requires menu to be non-null, so this must only run after onCreateOptionsMenu.
        MenuItem addToFavorites = menu.findItem(R.id.action_add_to_favorites);
        MenuItem removeFromFavorites = menu.findItem(R.id.action_remove_from_favorites);

        if (isFavorite) {
            addToFavorites.setVisible(false);
            removeFromFavorites.setVisible(true);
        } else {
            addToFavorites.setVisible(true);
            removeFromFavorites.setVisible(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.EXTRA_SHOP, shop);
        // The cast assumes the adapter keeps its items in an ArrayList, which can be put into the
        // intent as a serializable extra.
        intent.putExtra(GalleryActivity.EXTRA_ADS, (ArrayList) adapter.getItems());
        intent.putExtra(GalleryActivity.EXTRA_POSITION, position);
        startActivity(intent);
    }

    /**
     * Results are applied through updateViews in onPostExecute, which runs on the main thread.
     */
    public void doLoad(final Shop shop) {
        new AsyncTask<Integer, Void, AdScan>() {

            // Written on the worker thread and read in onPostExecute, which AsyncTask runs after
            // doInBackground, to pick the error message.
            private Exception exception;

            @Override
            public void onPreExecute() {
                progressWheel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            protected AdScan doInBackground(Integer... params) {
                BbbfApi api = new BbbfApi();
                try {
                    // Fetches and parses the scan from the shop's details URL.
                    return api.getAdScan(shop.getDetailsUrl());
                } catch (ConnectionException e) {
                    exception = e;
                } catch (ApiException e) {
                    exception = e;
                }
                // After either failure an empty AdScan is returned instead of null, so
                // onPostExecute still passes an object to updateViews.
                return new AdScan();
            }

            @Override
            public void onPostExecute(AdScan adScan) {
                progressWheel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Connection failures and parse failures get different messages; a successful load
                // shows none.
                if (exception != null && exception instanceof ConnectionException) {
                    showSnackbarMessage(getString(R.string.error_unable_to_connect));
                } else if (exception != null && exception instanceof ApiException) {
                    showSnackbarMessage(getString(R.string.error_unable_to_parse_response));
                }
                // A result that arrives while the activity is paused is applied too, so it shows
                // when the user comes back; only a finishing activity skips it.
                if (!isFinishing()) {
                    // menu can still be null here; in that case onCreateOptionsMenu enables the
                    // items itself later, because updateViews has set adScan by then.
                    if (menu != null) {
                        menu.findItem(R.id.action_add_to_favorites).setEnabled(true);
                        menu.findItem(R.id.action_remove_from_favorites).setEnabled(true);
                    }
                    updateViews(adScan);
                }
            }
        }.execute();
    }

    private void updateViews(AdScan adScan) {
        this.adScan = adScan;
        // Copies the loaded URL into shop, so the stored favourite and the shop sent to
        // GalleryActivity both carry it.
        this.shop.setShopUrl(adScan.getShopUrl());
        adapter.setItems(adScan.getAds());
        // For a null or empty URL the store button stays hidden, so visitSite is only reachable
        // when there is a URL.
        if (!TextUtils.isEmpty(this.shop.getShopUrl())) {
            buttonGoto.setVisibility(View.VISIBLE);
            buttonGoto.setOnClickListener(this);
        } else {
            buttonGoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the store button registers this listener, but the id check keeps clicks from any
        // other view out.
        if (view.getId() == R.id.button_goto) {
            AnalyticUtils.trackEvent(AnalyticUtils.CATEGORY_AD_DETAILS, AnalyticUtils.ACTION_GOTO_STORE, AnalyticUtils.LABEL_CLICKED);
            visitSite();
        }
    }
}
