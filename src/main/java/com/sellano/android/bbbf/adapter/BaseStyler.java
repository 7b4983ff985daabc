/*
 * Serves as the base for row stylers: the constructor collects the inflater, the ImageLoader
 * singleton, and the screen width and density. From a layout id and a root view id it produces a
 * row view, reusing a recycled view whose id matches the root id and inflating a fresh one
 * otherwise. Each fresh view gets a ViewHolder tag that caches the child ids the subclass returns
 * from getViewIds. createDisplayImageOptions builds loader options that cache on disk when an SD
 * card is present and in memory otherwise.
 */
package com.sellano.android.bbbf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.sellano.android.bbbf.util.DeviceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public abstract class BaseStyler {
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected int resourceLayoutId;
    protected ImageLoader imageLoader;
    protected final int screenWidth;
    protected final float density;
    /**
     * Id of the layout's root view; it is compared with a recycled view's id to tell whether that
     * view was inflated from this styler's layout.
     */
    private long parentLayoutId;

    /**
     * Private, so every subclass must also supply a layout and a root id through the
     * three-argument constructor.
     */
    private BaseStyler(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealSize includes system bars, so screenWidth is the full display width in pixels;
        // density is the dp-to-pixel factor, 1.0 at 160 dpi and 2.0 at 320 dpi.
        display.getRealSize(screenSize);
        display.getMetrics(displayMetrics);

        screenWidth = screenSize.x;
        density = displayMetrics.density;
    }

    protected BaseStyler(Context context, int layoutResourceId, long parentId) {
        this(context);
        this.resourceLayoutId = layoutResourceId;
        this.parentLayoutId = parentId;
    }

    protected abstract int[] getViewIds();

    public boolean isEnabled(BasicListAdapter.ListItem item, int position) {
        return true;
    }

    public View getView(View view, ViewParent parent) {
        return createViewFromLayout(view, resourceLayoutId, parentLayoutId, getViewIds());
    }

    public void setSelected(View item, BasicListAdapter.ListItem listItem, boolean selected) {
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null view, or one whose id is not parentId (for example a row from another layout), is
     * replaced by a fresh inflation. Only freshly inflated views get a new ViewHolder, so a reused
     * view keeps its earlier holder. Inflating with a null parent means the root's layout_
     * attributes are not applied.
     */
    protected View createViewFromLayout(View view, int resId, long parentId, int... viewIds) {
        if (view == null || parentId != view.getId()) {
            view = layoutInflater.inflate(resId, null);
            ViewHolder holder = new ViewHolder();
            holder.extractViewsByIds(view, viewIds);
            view.setTag(holder);
        }
        return view;
    }

    protected DisplayImageOptions createDisplayImageOptions(int emptyUriResId, int failResId) {
        // The two branches differ only in cacheOnDisc versus cacheInMemory. Both show the given
        // resources for empty URIs and failures, clear the view before loading, and fade the image
        // in over 300 ms.
        return DeviceUtil.isSdCardPresent() ? new DisplayImageOptions.Builder().showImageForEmptyUri(emptyUriResId)
                .showImageOnFail(failResId)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build()
                : new DisplayImageOptions.Builder().showImageForEmptyUri(emptyUriResId)
                .showImageOnFail(failResId)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }
}
