/*
 * Shows the ads passed in the intent as a full-screen, swipeable image gallery, with the current
 * ad's title, a share action and a button that opens the shop's site. With more than one ad the
 * pager reports an endless page count, and getItemAt folds every page index back into the list by
 * modulo, so titles, page images, sharing and the site button all go through it. Single and double
 * taps show or hide the toolbar, title and button together. A long press or the share menu sends
 * the current ad's link, with its cached image when one exists.
 */
package com.sellano.android.bbbf.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.data.Ad;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.util.AnalyticUtils;
import com.sellano.android.bbbf.view.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends ToolbarActivity {

    private static final String STATE_POSITION = "position";
    private static final String STATE_ADS = "ads";
    private static final String STATE_IMAGES_COUNT = "images_count";

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_ADS = "ads";
    public static final String EXTRA_SHOP = "shop";

    private ViewPager viewPager = null;
    private TextView title;
    private Button buttonGoto;
    /**
     * Full height of the goto button, read the first time it is hidden and zero until then;
     * showButtons expands the button back to this value.
     */
    private int buttonGotoHeight;
    private ArrayList<Ad> ads;
    /**
     * Starting page index: the intent's position, or the pager's current item restored after
     * recreation.
     */
    private int position;
    /**
     * Number of real ads and the divisor in getItemAt, so it must not be zero when any page is
     * built.
     */
    private int imagesCount;
    private ImageLoader imageLoader;
    private TouchImageAdapter adapter;
    private Shop shop;
    /**
     * Highest zoom factor given to each page's TouchImageView.
     */
    private final float MAX_ZOOM = 4f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        imageLoader = ImageLoader.getInstance();
        // showButtons and visitSite read the shop URL from this, so the intent is expected to
        // carry a shop.
        shop = (Shop) getIntent().getSerializableExtra(EXTRA_SHOP);
        ads = (ArrayList<Ad>) getIntent().getSerializableExtra(EXTRA_ADS);
        // A missing or empty list closes the activity before any view exists, which keeps the
        // modulo in getItemAt from dividing by zero.
        if (ads == null || ads.isEmpty()) {
            finish();
            return;
        }
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        imagesCount = ads.size();

        // Saved state overrides the intent values; the saved position is the raw pager index,
        // which can be larger than the list size after swiping.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
            ads = (ArrayList<Ad>) savedInstanceState.getSerializable(STATE_ADS);
            imagesCount = savedInstanceState.getInt(STATE_IMAGES_COUNT);
        }

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                // The pager index can be far beyond ads.size(); getItemAt maps it to the right ad.
                int current = viewPager.getCurrentItem();
                Ad ad = getItemAt(current);
                shareAdImage(ad);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void visitSite(Ad ad) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(shop.getShopUrl()));
        startActivity(i);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar("", true, R.drawable.ic_menu_back_white);

        // super.initViews must run before setupToolbar, since it looks up the toolbar that
        // setupToolbar installs.
        viewPager = findViewById(R.id.photoViewPager);
        title = findViewById(R.id.text);
        buttonGoto = findViewById(R.id.button_goto);
        buttonGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.trackEvent(AnalyticUtils.CATEGORY_GALLERY, AnalyticUtils.ACTION_GOTO_STORE, AnalyticUtils.LABEL_CLICKED);
                Ad ad = getItemAt(viewPager.getCurrentItem());
                visitSite(ad);
            }
        });

        adapter = new TouchImageAdapter(this);
        viewPager.setAdapter(adapter);

        // The adapter is already set, so this index is within getCount.
        viewPager.setCurrentItem(position, true);
        // The page listener is added only below, so the first title is set here by hand.
        updatePageView(position);
        showButtons();

        // On each selection the pages on either side get their zoom reset, so a page swiped back
        // to shows the whole image. They are found by the position tag set in instantiateItem. The
        // range checks keep pos - 1 and pos + 1 inside the adapter's page count.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                updatePageView(pos);
                if (pos > 0) {
                    View item = viewPager.findViewWithTag(pos - 1);
                    if (item != null) {
                        TouchImageView imageView = item.findViewById(android.R.id.icon);
                        imageView.resetZoom();
                    }
                }
                if (pos < adapter.getCount() - 1) {
                    View item = viewPager.findViewWithTag(pos + 1);
                    if (item != null) {
                        TouchImageView imageView = item.findViewById(android.R.id.icon);
                        imageView.resetZoom();
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Builds one zoomable image page per pager index, using the activity's image loader and its
     * getItemAt lookup; it is also the long-press listener on every image.
     */
    class TouchImageAdapter extends PagerAdapter implements View.OnLongClickListener {

        private LayoutInflater inflater;
        private DisplayImageOptions options;

        public TouchImageAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            // Each image is cached in memory and on disk, cleared before reuse, decoded at full
            // ARGB_8888 quality, rotated by its EXIF data, and scaled to fill the view (stretched
            // up if smaller). It then fades in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();

        }

        @Override
        public int getCount() {
            // More than one image: effectively endless paging, wrapped by getItemAt
            return imagesCount > 1 ? Integer.MAX_VALUE : imagesCount;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final View imageLayout = inflater.inflate(R.layout.listitem_ad_full, container, false);
            // The page's position, by which onPageSelected finds the neighbouring pages.
            imageLayout.setTag(position);
            final TouchImageView imageView = imageLayout.findViewById(android.R.id.icon);
            final ProgressWheel spinner = imageLayout.findViewById(android.R.id.progress);

            imageView.setMaxZoom(MAX_ZOOM);
            imageView.setOnLongClickListener(this);

            // Both tap kinds run the same toggle. If the title is hidden and the image is not
            // zoomed, the chrome is shown; in every other case it is hidden, so a tap on a zoomed
            // image never brings it back. Returning false reports the tap as not consumed.
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                private void updateButtons() {
                    if (title.getVisibility() != View.VISIBLE && !imageView.isZoomed()) {
                        showButtons();
                    } else {
                        hideButtons();
                    }
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    updateButtons();
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    updateButtons();
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
            // The same ad recurs every imagesCount pages, e.g. pages 1, 4, 7 with three ads.
            Ad ad = getItemAt(position);

            // While the image loads, the image view is GONE and the spinner shows; on completion
            // they swap back. On failure only the spinner is hidden, so the image view stays GONE.
            imageLoader.displayImage(ad.getLogoUrl(), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            });

            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the page layout itself (see
            // isViewFromObject), so the object can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean onLongClick(View view) {
            // Uses the pager's current item rather than the pressed view, which is the page on
            // screen.
            int current = viewPager.getCurrentItem();
            Ad ad = getItemAt(current);
            shareAdImage(ad);
            return true;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Looks the image up by the same URL that displayImage loads from. shareAdImage checks for
     * null, which covers an image not yet stored on disk.
     */
    private File getCachedImage(Ad ad) {
        return imageLoader.getDiskCache().get(ad.getLogoUrl());
    }

    /**
     * Shares the ad link as text and attaches the cached image when it can. An image not yet in
     * the disk cache is left out, and FileProvider throws IllegalArgumentException for a file
     * outside its configured paths; the share then goes out with text only.
     */
    private void shareAdImage(Ad ad) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File cachedFile = getCachedImage(ad);
        intent.setType("text/plain");
        if (cachedFile != null) {
            try {
                // The authority string must equal the one the app's FileProvider is declared with;
                // receivers get a content URI, not a file path.
                Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cachedFile);
                // Without this read grant the chosen app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The link text is added in every case, so the share still has content when the image is
        // left out.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message_checkout_these_deals) + "\n" + ad.getAdLink());
        startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
    }

    private void showButtons() {
        // The chrome comes back only for a shop with a site URL. The button expands from 0 to the
        // stored height only when it is not already visible.
        if (!TextUtils.isEmpty(shop.getShopUrl())) {
            getToolbar().setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            if (buttonGoto.getVisibility() != View.VISIBLE) {
                animateViewHeight(buttonGoto, 0, buttonGotoHeight, 200);
            }
        }
    }

    private void hideButtons() {
        // Read once, while the button still has its laid-out height; after the first collapse
        // getHeight would report 0.
        if (buttonGotoHeight == 0) {
            buttonGotoHeight = buttonGoto.getHeight();
        }
        animateViewHeight(buttonGoto, buttonGotoHeight, 0, 200);
        // INVISIBLE keeps the toolbar's and title's space in the layout, while the button
        // collapses to GONE at the end of its animation.
        getToolbar().setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw pager index, so after recreation the same page of the endless pager is
        // selected again.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
        outState.putInt(STATE_IMAGES_COUNT, imagesCount);
        outState.putSerializable(STATE_ADS, ads);
    }

    private void updatePageView(int position) {
        Ad ad = getItemAt(position);
        title.setText(ad.getTitle());
    }

    private Ad getItemAt(int position) {
        // With three ads, page 7 gives 7 % 3 = 1, the second ad; with one ad, getCount is 1 and
        // only index 0 occurs.
        return ads.get(position % imagesCount);
    }

    private void animateViewHeight(final View view, int fromHeight, int toHeight, int duration) {
        ValueAnimator anim = ValueAnimator.ofInt(fromHeight, toHeight);
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            // Each frame keeps the view VISIBLE except the last frame of a collapse, where the
            // value reaches 0 and the view becomes GONE. An expand therefore makes a GONE view
            // visible on its first frame.
            view.setVisibility(toHeight == 0 && val == toHeight ? View.GONE : View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
        });
        anim.setDuration(duration);
        anim.start();
    }
}
