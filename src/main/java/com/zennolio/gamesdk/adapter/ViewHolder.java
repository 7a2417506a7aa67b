/*
 * Caches the child views of one inflated list or grid row, so an adapter finds each view by id
 * once and then sets text, color, clicks, enabled state or visibility through chained calls. get()
 * either inflates a new row, whose root view keeps the holder as its tag, or takes the holder back
 * from a recycled convertView.
 */
package com.zennolio.gamesdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ViewHolder 的封装（ListView,Gridview adapter 作用)
 */

public class ViewHolder {
    private SparseArray<View> views = new SparseArray<>();
    private View rootView;
    private int position;

    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        ViewHolder viewHolder;

        // A recycled row already carries its holder in its tag, put there by the constructor, so
        // only the position is refreshed. The convertView must therefore come from this class.
        if (convertView == null) {
            viewHolder = new ViewHolder(context, parent, layoutId, position);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.position = position;
        }

        return viewHolder;
    }


    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        rootView = LayoutInflater.from(context).inflate(
                layoutId, parent, false);

        rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        // The first lookup of an id searches the row's tree and stores the result in the
        // SparseArray. A stored null reads back as null, so that id is searched again on the next
        // call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean isEnabled) {
        View view = findView(viewId);
        view.setEnabled(isEnabled);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean isVisible) {
        View view = findView(viewId);
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }
}
