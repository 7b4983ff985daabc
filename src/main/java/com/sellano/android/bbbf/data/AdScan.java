package com.sellano.android.bbbf.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads read from a shop's ad scan page, and the store site that page links to.
 */
public class AdScan {

    /**
     * Empty, never null, on a new AdScan: BbbfApi fills it in place.
     */
    private final List<Ad> ads = new ArrayList<>();
    private String shopUrl;

    public List<Ad> getAds() {
        return ads;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }
}
