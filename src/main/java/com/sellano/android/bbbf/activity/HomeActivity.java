/*
 * Main screen: three shop-list tabs (popular, all, favorites) in a view pager linked to a tab
 * layout. initFragments must run before initViews, because the pager adapter's constructor copies
 * the three fragment fields into mFragList. Every resume reschedules the local notification and
 * reloads favorites from the default shared preferences into the favorites tab. At creation,
 * NotificationActivity opens on top if the scheduled notification time has already passed.
 */
package com.sellano.android.bbbf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.fragment.ShopsFragment;
import com.sellano.android.bbbf.receiver.AlarmReceiver;
import com.sellano.android.bbbf.util.Constants;
import com.sellano.android.bbbf.util.FavoritesUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends ToolbarActivity {

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private List<ShopsFragment> mFragList;
    private ShopsFragment mFragmentPopular;
    private ShopsFragment mFragmentAll;
    private ShopsFragment mFragmentFavorites;
    private FavoritesUtil favoritesUtil;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        favoritesUtil = new FavoritesUtil(PreferenceManager.getDefaultSharedPreferences(this));

        // The schedule is compared with the current time in epoch milliseconds, so any time
        // earlier than now opens the notification screen.
        if (System.currentTimeMillis() > AlarmReceiver.getNotificationSchedule()) {
            startActivity(new Intent(this, NotificationActivity.class));
        }

        initFragments();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescheduled on every resume, not only at creation.
        AlarmReceiver.scheduleNotification(this);
        // The field points at the fragment the pager actually shows, which instantiateItem swaps
        // in after recreation.
        if (mFragmentFavorites != null) {
            mFragmentFavorites.setShops(favoritesUtil.getFavorites());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        if (id == R.id.action_privacy_policy) {
            showPrivacyPolicy();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFragments() {
        // The tab ids must match the order in mFragList and the cases in getPageTitle.
        mFragmentPopular = ShopsFragment.newInstance(Constants.TAB_POPULAR_ADS,
                getString(R.string.tab_popular_ads),
                Constants.PATH_POPULAR_STORES);
        mFragmentAll = ShopsFragment.newInstance(Constants.TAB_ALL_ADS,
                getString(R.string.tab_all_ads),
                Constants.PATH_ALL_STORES);
        // The favorites tab gets no load path; its shops come from setShops in onResume.
        mFragmentFavorites = ShopsFragment.newInstance(Constants.TAB_FAVORITE_ADS,
                getString(R.string.tab_favorite_ads),
                null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar(R.string.app_name_full, false);

        mViewPager = findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 covers every other tab of the three, so no tab fragment is destroyed while
        // switching.
        mViewPager.setOffscreenPageLimit(3);
        tabs = findViewById(R.id.tabs);

        // Tab labels come from the adapter's getPageTitle.
        tabs.setupWithViewPager(mViewPager);
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            // Fills the activity's list from the fragment fields, so those fields must already be
            // set.
            mFragList = new ArrayList<>();
            mFragList.add(mFragmentPopular);
            mFragList.add(mFragmentAll);
            mFragList.add(mFragmentFavorites);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated the pager shows the restored fragments instead of
            // calling getItem, so onResume must refresh the favorites fragment it returns.
            Object fragment = super.instantiateItem(container, position);
            // Only the favorites position updates its field; the other tabs keep the instances
            // built in initFragments.
            if (position == Constants.TAB_FAVORITE_ADS) {
                mFragmentFavorites = (ShopsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int titleResId;
            switch (position) {
                case Constants.TAB_ALL_ADS:
                    titleResId = R.string.tab_all_ads;
                    break;
                case Constants.TAB_FAVORITE_ADS:
                    titleResId = R.string.tab_favorite_ads;
                    break;
                case Constants.TAB_POPULAR_ADS:
                // Any position outside the known tab ids gets the popular title.
                default:
                    titleResId = R.string.tab_popular_ads;
            }
            return getString(titleResId);
        }
    }

    private void showPrivacyPolicy() {
        // Opens the privacy policy in the in-app browser, with its title passed as EXTRA_TITLE.
        Intent webIntent = new Intent(this, WebBrowserActivity.class);
        webIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_privacy_policy));
        webIntent.setData(Uri.parse(Constants.PRIVACY_URL));
        startActivity(webIntent);
    }
}
