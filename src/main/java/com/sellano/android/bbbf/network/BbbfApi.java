/*
 * Scrapes deal data from the server named by the server_url resource. parseHomePage or getStores()
 * fills popularShops and allShops, which getPopularShops and getAllShops return afterwards.
 * getAdScan turns one ad-scan page into an AdScan holding one Ad per page image. Pages are fetched
 * and parsed by Jsoup directly, while the store-list endpoints are read as a raw string through
 * OkHttp, unescaped and then parsed. A missing expected container raises ApiException, a network
 * failure raises ConnectionException, and both filling methods append to the same lists, so
 * calling them twice duplicates entries.
 */
package com.sellano.android.bbbf.network;

import android.text.TextUtils;

import com.sellano.android.bbbf.BlackFridayApplication;
import com.sellano.android.bbbf.R;
import com.sellano.android.bbbf.data.Ad;
import com.sellano.android.bbbf.data.AdScan;
import com.sellano.android.bbbf.data.Shop;
import com.sellano.android.bbbf.exception.ApiException;
import com.sellano.android.bbbf.exception.ConnectionException;
import com.sellano.android.bbbf.util.Constants;
import com.sellano.android.bbbf.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Handles all the online API communication.
 */
public class BbbfApi {
    /**
     * Read from the application context when the object is constructed, so that context must
     * already be available.
     */
    private final String HOME_URL = BlackFridayApplication.getContext().getString(R.string.server_url);
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Both lists persist across calls and are only ever appended to.
     */
    private ArrayList<Shop> popularShops = new ArrayList<>();
    private ArrayList<Shop> allShops = new ArrayList<>();
    /**
     * Guards the two getters; set to true at the start of both getStores() and parseHomePage.
     */
    private boolean isHomeParsed;

    /**
     * Fetches url with any content type, timing out after Constants.TIMEOUT_MILLIS; the
     * IOException message is logged and replaced by a ConnectionException with a fixed message.
     */
    private Document getDocument(String url) throws ConnectionException {
        try {
            return Jsoup.connect(url).timeout(Constants.TIMEOUT_MILLIS).ignoreContentType(true).get();
        } catch (IOException e) {
            Logger.d(this, e.getMessage());
            throw new ConnectionException("Unable to connect to server");
        }
    }

    /**
     * Returns the raw response body from OkHttp. As in getDocument, an IO failure is reported as
     * ConnectionException.
     */
    private String loadUrl(String url) throws ConnectionException {
        Request request = new Request.Builder().url(url).build();
        try {
            return client.newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new ConnectionException("Unable to connect to server");
        }
    }

    /**
     * The first #merchant-name-link href becomes the shop URL when present, then each
     * .ad-scan-image element becomes an Ad numbered from 0. Throws ApiException if there is no
     * such element or if any of them lacks an img.
     */
    public AdScan getAdScan(String url) throws ConnectionException, ApiException {
        AdScan scan = new AdScan();
        List<Ad> ads = scan.getAds();
        Document doc = getDocument(url);

        Elements merchantLinks = doc.select("#merchant-name-link");
        if (!merchantLinks.isEmpty()) {
            scan.setShopUrl(merchantLinks.first().attr("href"));
        }

        Elements elements = doc.select(".ad-scan-image");
        if (elements != null && !elements.isEmpty()) {
            int id = 0;
            for (Element element : elements) {
                Element first = element.select("img").first();
                if (first != null) {
                    String alt = first.attr("alt");
                    String src = first.attr("src");
                    Ad ad = new Ad();
                    ad.setId(id);
                    // Titles are 1-based: the third image with alt text X gets id 2 and title "3:
                    // X".
                    ad.setTitle((id + 1) + ": " + alt);

                    if (src.startsWith("//")) {
                        src = "https:" + src;
                    }
                    ad.setLogoUrl(src);

                    // The fragment is the element's first class starting with "element", e.g.
                    // class "ad-scan-image element-12" gives url#element-12; with no such class
                    // the link ends in a bare "#".
                    String[] split = element.attr("class").split(" ");
                    String adUrl = "";

                    for (String cls : split) {
                        if (cls.startsWith("element")) {
                            adUrl = cls;
                            break;
                        }
                    }
                    ad.setAdLink(url + "#" + adUrl);
                    ads.add(ad);

                    id++;
                    Logger.d(this, "Ad link: " + ad.getAdLink());
                } else {
                    throw new ApiException("Error parsing server response");
                }
            }
        } else {
            throw new ApiException("Error parsing server response");
        }

        return scan;
    }

    public void getStores() throws ConnectionException, ApiException {
        isHomeParsed = true;
        popularShops.addAll(getStores(Constants.PATH_POPULAR_STORES));
        allShops.addAll(getStores(Constants.PATH_ALL_STORES));
    }

    /**
     * Downloads HOME_URL plus slug as text and unescapes Java-style sequences such as \" and \n
     * before parsing; only the first div.ad-scans-content is read.
     */
    public List<Shop> getStores(String slug) throws ConnectionException, ApiException {
        String escaped = StringEscapeUtils.unescapeJava(loadUrl(HOME_URL + slug));
        Document doc = Jsoup.parse(escaped);
        Elements elements = doc.select("div.ad-scans-content");
        if (elements != null && !elements.isEmpty()) {
            ArrayList<Shop> list = new ArrayList<>();
            Element section = elements.first();
            getShopsFromSection(section, list);
            return list;
        } else {
            throw new ApiException("Error parsing server response");
        }
    }

    /**
     * On the /black-friday/ page the first div.ad-scans-content feeds both lists and the second
     * feeds allShops only; later sections are parsed but discarded.
     */
    public void parseHomePage() throws ConnectionException, ApiException {
        isHomeParsed = true;
        Document doc = getDocument(HOME_URL + "/black-friday/");
        Elements elements = doc.select("div.ad-scans-content");
        if (elements == null || elements.isEmpty()) {
            throw new ApiException("Error parsing server response");
        }

        int index = 0;
        for (Element section : elements) {
            ArrayList<Shop> list = new ArrayList<>();
            getShopsFromSection(section, list);

            if (index == 0) {
                popularShops.addAll(list);
                allShops.addAll(list);
            }
            if (index == 1) {
                allShops.addAll(list);
            }
            index++;
        }
    }

    /**
     * A .column is added only if its first link has a non-empty href not starting with
     * "javascript"; such columns are skipped, and a column with no link builds a Shop that is
     * never added. Logo and name are set after the add, on the same object.
     */
    private void getShopsFromSection(Element section, List<Shop> list) throws ApiException {
        for (Element col : section.select(".column")) {
            Elements aLink = col.select("a");
            Elements imgLink = col.select("img");

            Shop shop = new Shop();
            shop.setId(System.currentTimeMillis());
            if (!aLink.isEmpty()) {
                String href = aLink.first().attr("href");
                if (!TextUtils.isEmpty(href) && !href.startsWith("javascript")) {
                    shop.setDetailsUrl(href);
                    list.add(shop);
                } else {
                    continue;
                }
            }
            if (!imgLink.isEmpty()) {
                String src = imgLink.first().attr("src");
                if (src.startsWith("//")) {
                    src = "https:" + src;
                }
                shop.setLogoUrl(src);
                shop.setName(imgLink.first().attr("title"));
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so changes by the caller show in later reads.
     */
    public ArrayList<Shop> getPopularShops() {
        if (!isHomeParsed) {
            throw new IllegalStateException("You must call getStores() first!");
        } else {
            return popularShops;
        }
    }

    public ArrayList<Shop> getAllShops() {
        if (!isHomeParsed) {
            throw new IllegalStateException("You must call getStores() first!");
        } else {
            return allShops;
        }
    }
}
