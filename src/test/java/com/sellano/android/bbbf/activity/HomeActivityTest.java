package com.sellano.android.bbbf.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.SiteTest;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.adapter.SimpleAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends SiteTest {

    @Test
    public void tabsListTheSitesShops() throws Exception {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() == 3);
        GridView popular = pager.getChildAt(0).findViewById(R.id.gridview);
        waitFor(() -> popular.getAdapter().getCount() > 0);
        assertEquals(3, popular.getAdapter().getCount());
        assertEquals("Northwind Outfitters", ((Shop) popular.getAdapter().getItem(0)).getName());
    }
}
