/*
 * Caches a row's child views by id, so binding code looks them up in a map instead of searching
 * the view tree. Each setter fetches the cached view, checks its type, and applies the change,
 * doing nothing when the id was not cached or the view is of another type. Most setters return the
 * looked-up view, which may be null. The holder can also carry a position and a data item for its
 * row, and can set itself as the tag of a child view.
 */
package com.sellano.android.bbbf.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

public class ViewHolder<K> {
    private Map<Integer, View> viewsMap = new HashMap<Integer, View>();
    private K data;
    private int position;

    /**
     * An id missing from the layout stores null, so later setters for that id do nothing. Repeated
     * calls add to the map, and a repeated id overwrites the earlier entry.
     */
    public void extractViewsByIds(View view, int... viewIds) {
        View t;
        for (int id : viewIds) {
            t = view.findViewById(id);
            viewsMap.put(id, t);
        }
    }

    public View getView(int viewId) {
        return viewsMap.get(viewId);
    }

    /**
     * strId is a string resource id, not text.
     */
    public View setText(int viewId, int strId) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView)
            ((TextView) view).setText(strId);
        return view;
    }

    public View setText(int viewId, String text) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
        return view;
    }

    public View setWebHtmlText(int viewId, String html) {
        View view = viewsMap.get(viewId);
        if (view instanceof WebView) {
            WebView webView = ((WebView) view);
            // The HTML is loaded as given, so "#", "%" and "?" in it are not read as URL syntax.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // Asks for a new measure pass, since the loaded content may change the WebView's
            // height.
            webView.requestLayout();
        }
        return view;
    }


    /**
     * The else belongs to the inner if, and both branches only run for a TextView. With isBold,
     * the text is wrapped in b tags and imgGetter resolves images; without it, imgGetter is not
     * used.
     */
    public View setText(int viewId, String text, boolean isBold, Html.ImageGetter imgGetter) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView)
            if (isBold) {
                ((TextView) view).setText(Html.fromHtml("<b>" + text + "</b>", imgGetter, null));
            } else ((TextView) view).setText(Html.fromHtml(text));
        return view;
    }

    public View setHtmlText(int viewId, String html, Html.ImageGetter imageGetter) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(Html.fromHtml(html, imageGetter, null));
        }
        return view;
    }

    public View setImageFromResource(int viewId, int drawableId) {
        View view = viewsMap.get(viewId);
        if (view instanceof ImageView)
            ((ImageView) view).setImageResource(drawableId);
        return view;
    }

    public View setVisibility(int viewId, int visibility) {
        View view = viewsMap.get(viewId);
        if (view != null)
            view.setVisibility(visibility);
        return view;

    }

    /**
     * false maps to GONE rather than INVISIBLE, so a hidden view gives up its space.
     */
    public View setVisible(int viewId, boolean visible) {
        View view = viewsMap.get(viewId);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return view;
    }

    public View setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = viewsMap.get(viewId);
        if (view != null)
            view.setOnClickListener(listener);
        return view;
    }

    /**
     * Only CompoundButton subclasses, such as CheckBox and Switch, receive the listener.
     */
    public View setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        View view = viewsMap.get(viewId);
        if (view instanceof CompoundButton)
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        return view;
    }

    public View setBackgroundImageResource(int viewId, int resId) {
        View view = viewsMap.get(viewId);
        if (view != null)
            view.setBackgroundResource(resId);
        return view;
    }

    public View setBackgroundColor(int viewId, int color) {
        View view = viewsMap.get(viewId);
        if (view != null)
            view.setBackgroundColor(color);
        return view;
    }

    /**
     * Applies only to a ToggleButton, even though other CompoundButtons also have
     * setButtonDrawable.
     */
    public View setButtonImageResource(int viewId, int resId) {
        View view = viewsMap.get(viewId);
        if (view instanceof ToggleButton) {
            ((ToggleButton) view).setButtonDrawable(resId);
        }
        return view;
    }

    public View setChecked(int viewId, boolean isChecked) {
        View view = viewsMap.get(viewId);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isChecked);
        }
        return view;
    }

    public View setSelected(int viewId, boolean isSelected) {
        View view = viewsMap.get(viewId);
        if (view != null) {
            view.setSelected(isSelected);
        }
        return view;
    }

    /**
     * Stores the values without touching any view; until this is called, getData returns null and
     * getPosition returns 0.
     */
    public void setData(int position, K data) {
        this.position = position;
        this.data = data;
    }

    /**
     * With the holder as its tag, a click listener on that child can reach the row's data through
     * getTag; any tag the child already had is replaced.
     */
    public void setSelfAsViewTag(int viewId) {
        View view = viewsMap.get(viewId);
        if (view != null) {
            view.setTag(this);
        }
    }

    public K getData() {
        return data;
    }

    /**
     * Sets all four compound drawables at once, so any top, right or bottom drawable is cleared.
     */
    public void setDrawableLeft(int viewId, Drawable drawable) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Likewise clears the left, top and bottom drawables.
     */
    public void setDrawableRight(int viewId, Drawable drawable) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        View view = viewsMap.get(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    public View setTextColor(int viewId, int color) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return view;
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        View view = viewsMap.get(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public View setHtmlText(int viewId, String html) {
        View view = viewsMap.get(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(Html.fromHtml(html));
        }
        return view;
    }

    /**
     * Unlike setWebHtmlText, this resolves relative links and resources against url and does not
     * request a new layout.
     */
    public View setWebHtmlTextWithBaseUrl(String url, int viewId, String html) {
        View view = viewsMap.get(viewId);
        if (view instanceof WebView) {
            WebView webView = ((WebView) view);
            webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
        }
        return view;
    }
}
