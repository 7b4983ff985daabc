/*
 * Base activity that finds the toolbar in initViews and installs it as the support action bar,
 * with a title and an optional up button. A subclass must have run initViews through super before
 * calling any setupToolbar overload, because they pass the toolbar field to setSupportActionBar.
 * Every overload ends in the three-argument form.
 */
package com.sellano.android.bbbf.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.sellano.android.bbbf.R;

public class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;
    private int toolbarHeight;
    private boolean toolbarVisible = true;

    @Override
    protected void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.toolbar);
    }

    protected void setupToolbar(String title, boolean displayEnabled) {
        setupToolbar(title, displayEnabled, 0);
    }

    /**
     * With displayEnabled false, the home and up settings are left as they are. An iconRes of 0
     * keeps the default up indicator.
     */
    protected void setupToolbar(String title, boolean displayEnabled, @DrawableRes int iconRes) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if (displayEnabled) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (iconRes != 0) {
                getSupportActionBar().setHomeAsUpIndicator(iconRes);
            }
        }
    }

    protected void setupToolbar(int title, boolean displayEnabled) {
        setupToolbar(getString(title), displayEnabled);
    }

    protected void setupToolbar(int title) {
        setupToolbar(getString(title), false);
    }

    protected void setupToolbar(String title) {
        setupToolbar(title, false);
    }

    public void setDisplayHomeButton(boolean enabled) {
        getSupportActionBar().setDisplayShowHomeEnabled(enabled);
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * An iconColor of 0 keeps the drawable's own colours. Otherwise SRC_ATOP paints the colour
     * over the drawable's opaque pixels only, which tints the icon while keeping its shape.
     */
    public void setToolbarIcon(@DrawableRes int iconRes, @ColorRes int iconColor) {
        Drawable drawable = ContextCompat.getDrawable(this, iconRes);

        if (iconColor != 0) {
            drawable.setColorFilter(ContextCompat.getColor(this, iconColor), PorterDuff.Mode.SRC_ATOP);
        }
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
