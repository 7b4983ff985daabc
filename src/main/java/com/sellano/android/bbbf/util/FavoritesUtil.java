/*
 * Keeps a list of favourite shops as one JSON array string under the "favorites" key of the
 * SharedPreferences passed in. Every lookup and change reads and parses the stored string again,
 * works on that fresh list, and writes the whole list back through save, so nothing is cached
 * between calls. Shops count as the same when their details URLs are equal. Adding puts a shop at
 * the front and ignores one that is already stored. Only id, logo URL, details link, category and
 * name survive a round trip.
 */
package com.sellano.android.bbbf.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sellano.android.bbbf.data.Shop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesUtil {

    /**
     * Supplied by the caller; it is the only place the list is kept.
     */
    private SharedPreferences preferences;


    public FavoritesUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public List<Shop> getFavorites() {
        // A missing key yields null, which parseJsonString turns into an empty list.
        return parseJsonString(preferences.getString("favorites", null));
    }

    public boolean isFavorite(Shop item) {
        List<Shop> items = getFavorites();
        for (Shop s : items) {
            // Stored shops come back from parsing with an empty string rather than null for a
            // missing link, so calling equals on them here does not throw.
            if (s.getDetailsUrl().equals(item.getDetailsUrl())) {
                return true;
            }
        }
        return false;
    }

    public void addToFavorites(Shop item) {
        List<Shop> items = getFavorites();
        for (Shop s : items) {
            if (s.getDetailsUrl().equals(item.getDetailsUrl())) {
                return;
            }
        }
        // Index 0 keeps the newest first: with [A, B] stored, adding C saves [C, A, B].
        items.add(0, item);
        save(items);
    }

    public void removeFromFavorites(Shop item) {
        List<Shop> items = getFavorites();
        for (Iterator<Shop> iter = items.iterator(); iter.hasNext(); ) {
            Shop s = iter.next();
            if (s.getDetailsUrl().equals(item.getDetailsUrl())) {
                // Only the first match is removed, and the list is saved only when something was
                // removed.
                iter.remove();
                save(items);
                break;
            }
        }
    }

    private void save(List<Shop> items) {
        // commit writes synchronously; its boolean result is not checked.
        preferences.edit().putString("favorites", toJsonString(items)).commit();
    }


    /**
     * Uses the same keys that parseJsonString reads back. A shop whose fields fail to go into JSON
     * is logged and left out, while the others are still written.
     */
    String toJsonString(List<Shop> items) {
        JSONArray array = new JSONArray();
        for (Shop s : items) {
            JSONObject o = new JSONObject();
            try {
                o.put("id", s.getId());
                o.put("logo_url", s.getLogoUrl());
                o.put("details_link", s.getDetailsUrl());
                o.put("category", s.getCategory());
                o.put("name", s.getName());
                array.put(o);
            } catch (JSONException e) {
                Logger.e(Shop.class, e);
            }
        }
        return array.toString();
    }

    /**
     * Null or empty input gives an empty list, and so does text that is not a JSON array. If an
     * entry is not an object, parsing stops there but the shops already read are kept. A missing
     * id becomes 0 and a missing string field becomes "".
     */
    List<Shop> parseJsonString(String val) {
        List<Shop> items = new ArrayList<>();
        if (!TextUtils.isEmpty(val)) {
            try {
                JSONArray array = new JSONArray(val);
                for (int i = 0; i < array.length(); i++) {
                    if (!array.isNull(i)) {
                        JSONObject o = array.getJSONObject(i);
                        Shop s = new Shop();
                        s.setId(o.optLong("id"));
                        s.setLogoUrl(o.optString("logo_url"));
                        s.setDetailsUrl(o.optString("details_link"));
                        s.setCategory(o.optString("category"));
                        s.setName(o.optString("name"));
                        items.add(s);
                    }
                }
            } catch (JSONException e) {
                Logger.e(Shop.class, e);
            }
        }
        return items;
    }
}
