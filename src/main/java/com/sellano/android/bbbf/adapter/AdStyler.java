/*
 * Binds an ad to a list row built from the listitem_ad layout. BaseStyler's reuse logic supplies
 * the row along with its cached ViewHolder. bindView then sets the title and asks the shared image
 * loader for the logo, swapping the icon and spinner visibility as loading starts, fails or
 * completes. getView must run before bindView so that the row already carries its holder tag.
 */
package com.sellano.android.bbbf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.data.Ad;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

public class AdStyler extends BaseStyler implements BasicListAdapter.ListItemStyler<Ad> {
    /**
     * These three ids are looked up once for each inflated row and cached in its ViewHolder, and
     * bindView reads all three back from that holder.
     */
    private final int[] ViewResIds = new int[]{R.id.icon, R.id.progress_bar, R.id.text};

    public AdStyler(Context context) {
        super(context, R.layout.listitem_ad, R.id.listitem_ad_root);
    }

    @Override
    protected int[] getViewIds() {
        return ViewResIds;
    }

    @Override
    public void bindView(int position, View convertView, Ad item) {
        // The tag is the ViewHolder that createViewFromLayout attached, so convertView must come
        // from getView.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final ImageView icon = (ImageView) holder.getView(R.id.icon);
        final ProgressWheel spinner = (ProgressWheel) holder.getView(R.id.progress_bar);
        holder.setText(R.id.text, item.getTitle());
        imageLoader.displayImage(item.getLogoUrl(), icon, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // INVISIBLE rather than GONE keeps the icon's space, so the row does not change
                // size while the spinner shows in its place.
                icon.setVisibility(View.INVISIBLE);
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                icon.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View getView(View convertView, ViewParent parent, Ad item) {
        return super.getView(convertView, parent);
    }
}
