/*
 * Base list adapter. Subclasses give the row layout and fill each row in convert, getView handles
 * row reuse through ViewHolder, and setData swaps the list and refreshes the view.
 */
package com.zennolio.gamesdk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基类适配器
 */

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    private int layoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Only called for position below getCount(), so a null list is never read here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored on a recycled row; inflates layoutId only when there is no row
        // to reuse.
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId, position);
        Log.d("zxt", "getView() called with: position = [" + position + "], convertView = [" + convertView + "], parent = [" + parent + "]");
        // convert gets the same convertView passed in, which is null for a freshly inflated row.
        convert(viewHolder, getItem(position), position, convertView);
        return viewHolder.getRootView();
    }

    /**
     * Called for every row shown, new or reused. It must set every view it uses, or a reused row
     * keeps the previous item's values.
     */
    public abstract void convert(ViewHolder helper, T item, int position, View convertView);

    public void setData(List<T> items) {
        // The caller's list is kept by reference. Changing it later needs another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

}
