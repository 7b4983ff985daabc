/*
 * Robolectric tests for the adapter package. They cover SimpleAdapter combined with AdStyler and
 * ShopStyler to build grid rows, SimpleAdapter's id lookups and count cap, and ViewHolder's view
 * lookup and setters. Rows are built against a plain GridView parent from the application context.
 * Items are bare Ad and Shop beans; ad() sets only the id and title.
 */
package com.sellano.android.bbbf.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.data.Ad;
import com.sellano.android.bbbf.data.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StylersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final GridView parent = new GridView(context);

    private static Ad ad(long id, String title) {
        Ad ad = new Ad();
        ad.setId(id);
        ad.setTitle(title);
        return ad;
    }

    @Test
    public void rowsWithTheStylersRootIdAreReusedAndOthersInflatedAnew() {
        SimpleAdapter<Ad> ads = new SimpleAdapter<>(context, new AdStyler(context));
        ads.setItems(Arrays.asList(ad(7, "1: Toys"), ad(9, "2: Games")));
        // A new row carries the styler's root id. A convertView with that id is rebound and
        // returned as is, so it then shows the second title. A FrameLayout without that id is
        // replaced by a freshly inflated row.
        View row = ads.getView(0, null, parent);
        assertEquals(2131230822, row.getId());
        assertSame(row, ads.getView(1, row, parent));
        assertEquals("2: Games", ((TextView) row.findViewById(R.id.text)).getText().toString());
        View foreign = new FrameLayout(context);
        assertNotSame(foreign, ads.getView(1, foreign, parent));

        SimpleAdapter<Shop> shops = new SimpleAdapter<>(context, new ShopStyler(context));
        shops.setItems(Arrays.asList(new Shop(), new Shop()));
        View shopRow = shops.getView(0, null, parent);
        assertEquals(2131230824, shopRow.getId());
        assertSame(shopRow, shops.getView(1, shopRow, parent));
        // Four logos fit across the screen, less 40dp of margins.
        float density = context.getResources().getDisplayMetrics().density;
        // The (int) cast applies to the difference before dividing, so the width is truncated
        // twice. For example, 1080 px at density 2 gives (1080 - 80) / 4 = 250 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels - 40 * density) / 4;
        assertEquals(width, shopRow.findViewById(R.id.icon).getLayoutParams().width);
    }

    @Test
    public void adapterLooksItemsUpByIdAndCapsItsCount() {
        // The third argument caps the count at 1, yet lookups still see all three items. Id 9
        // finds the first match, "b". An unknown id gives position -1, and position 3, past the
        // end, gives item id -1. deleteById(9) removes only that first match, so "c" is found
        // next, and id 8 gives null.
        SimpleAdapter<Ad> capped = new SimpleAdapter<>(context, new AdStyler(context), 1);
        capped.setItems(Arrays.asList(ad(7, "a"), ad(9, "b"), ad(9, "c")));
        assertEquals(1, capped.getCount());
        assertEquals("b", capped.getItemById(9).getTitle());
        assertEquals(-1, capped.getPositionById(-5));
        assertEquals(-1, capped.getItemId(3));
        capped.deleteById(9);
        assertEquals("c", capped.getItemById(9).getTitle());
        assertNull(capped.getItemById(8));
    }

    @Test
    public void viewHolderSkipsMissingViewsAndViewsOfAnotherTypeAndLoadsHtmlAsGiven() {
        View row = View.inflate(context, R.layout.listitem_ad, null);
        ViewHolder<Ad> holder = new ViewHolder<>();
        // listitem_ad has no button_goto, so that id is kept absent and setText on it returns
        // null. setText on the icon, which is not a TextView, is ignored without throwing. setText
        // also accepts a string resource id, and setVisible(false) means GONE.
        holder.extractViewsByIds(row, R.id.text, R.id.icon, R.id.button_goto);
        assertNull(holder.setText(R.id.button_goto, "missing"));
        holder.setText(R.id.icon, "not a text view");
        holder.setText(R.id.text, R.string.button_close);
        assertEquals(context.getString(R.string.button_close), ((TextView) holder.getView(R.id.text)).getText().toString());
        holder.setVisible(R.id.icon, false);
        assertEquals(View.GONE, holder.getView(R.id.icon).getVisibility());

        // A second extraction over a page whose R.id.text is a WebView. The HTML reaching
        // loadDataWithBaseURL is identical to the input, with its '%', '#' and '?' left unescaped.
        WebView web = new WebView(context);
        web.setId(R.id.text);
        FrameLayout page = new FrameLayout(context);
        page.addView(web);
        holder.extractViewsByIds(page, R.id.text);
        String html = "<p style=\"color:#c62828\">50% off? Yes</p>";
        holder.setWebHtmlText(R.id.text, html);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
