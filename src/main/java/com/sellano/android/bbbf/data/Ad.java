package com.sellano.android.bbbf.data;

import com.sellano.android.bbbf.adapter.BasicListAdapter;

/**
 * One ad of a shop's ad scan: its title, its image and the link to it on the scan page. Travels
 * in the "ads" Intent extra as part of an ArrayList.
 */
public class Ad implements BasicListAdapter.ListItem {

    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String logoUrl;
    private String adLink;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }
}
