package com.sellano.android.bbbf.data;

import com.sellano.android.bbbf.adapter.BasicListAdapter;

/**
 * A shop from the deals site: its logo, the page with its ad scans and, once that page is read,
 * the store's own site. Travels in the "shop" Intent extra and is kept in the favourites.
 */
public class Shop implements BasicListAdapter.ListItem {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String logoUrl;
    private String detailsUrl;
    private String category;
    private String shopUrl;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }
}
