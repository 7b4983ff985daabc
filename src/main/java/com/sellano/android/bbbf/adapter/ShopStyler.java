/*
 * Shows shop logos as square tiles, each a quarter of the screen width after a 40 dp margin is
 * taken off. getView obtains or reuses the row through BaseStyler and then resizes its icon.
 * bindView loads the logo URL into that icon with Glide.
 */
package com.sellano.android.bbbf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.data.Shop;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ShopStyler extends BaseStyler implements BasicListAdapter.ListItemStyler<Shop> {

    private final int[] ViewResIds = new int[]{R.id.icon, R.id.progress_bar};
    /**
     * Field initialisers run after the super constructor, so screenWidth and density are already
     * set. The cast truncates before the division by 4: with a width of 1080 px and a density of
     * 3.0, (1080 − 120) / 4 = 240 px.
     */
    private final int imageWidth = (int) (screenWidth - 40 * density) / 4;

    public ShopStyler(Context context) {
        super(context, R.layout.listitem_shop, R.id.listitem_shop_root);
    }

    @Override
    protected int[] getViewIds() {
        return ViewResIds;
    }

    @Override
    public void bindView(int position, View view, Shop item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final ImageView icon = (ImageView) holder.getView(R.id.icon);
        final ProgressWheel spinner = (ProgressWheel) holder.getView(R.id.progress_bar);
        Glide.with(context).load(item.getLogoUrl()).into(icon);
    }

    @Override
    public View getView(View convertView, ViewParent parent, Shop item) {
        View view = super.getView(convertView, parent);
        // The size is applied on every call, reused views included, and the FrameLayout params
        // assume that the icon sits in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);
        return view;
    }
}
