/*
 * Backs a list adapter with an in-memory list of items, each of which exposes a long id. Id
 * lookups scan the list in order and act on the first match. Only setItems calls
 * notifyDataSetChanged; the add, delete and clear methods change the list without notifying, so
 * callers must notify themselves. Subclasses supply getView.
 */
package com.sellano.android.bbbf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasicListAdapter<T extends BasicListAdapter.ListItem> extends BaseAdapter {
    public static final int LOADMORE_ID = 0x7fffffff;
    /**
     * Returned for ids that no item has and for positions outside the list.
     */
    private final int INVALID_ID = -1;
    private List<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public T getItemById(long id) {
        for (T item : items) {
            if (item.getId() == id)
                return item;
        }
        return null;
    }

    public int getPositionById(long id) {
        int i = 0;
        for (T item : items) {
            if (item.getId() == id) {
                return i;
            }
            i++;
        }
        return INVALID_ID;
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it also skip
     * notification.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // An out-of-range position yields -1 instead of throwing, unlike getItem, which throws
        // IndexOutOfBoundsException.
        return position >= 0 && position < items.size() ? items.get(position).getId() : INVALID_ID;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);


    public void add(T item) {
        items.add(item);
    }

    /**
     * List.remove(Object) matches by equals and removes only the first equal item.
     */
    public void delete(T item) {
        items.remove(item);
    }

    public void deleteById(long id) {
        for (T item : items) {
            // Removing inside the for-each is only allowed because the loop breaks right after;
            // continuing would throw ConcurrentModificationException.
            if (item.getId() == id) {
                items.remove(item);
                break;
            }
        }
    }

    public void add(int position, T item) {
        items.add(position, item);
    }

    public void addAll(int position, Collection<T> newItems) {
        items.addAll(position, newItems);
    }

    public void addAll(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * The list is cleared before copying, so passing the list returned by getItems leaves the
     * adapter empty.
     */
    public void setItems(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }


    public interface ListItem extends Serializable {
        long getId();
    }

    /**
     * SimpleAdapter calls getView first to obtain or reuse the row view, then calls bindView to
     * fill it.
     */
    public interface ListItemStyler<S extends ListItem> {

        boolean isEnabled(ListItem item, int position);

        void bindView(int position, View convertView, S item);

        View getView(View view, ViewParent parent, S item);

        void setSelected(View item, ListItem listItem, boolean selected);
    }

    public interface OnDeleteListener {
        void onDelete(View item, long id, int selected);
    }

}
