/*
 * Wraps one row view; getView runs findViewById on every call, with no caching, and gives null for
 * an absent id.
 */
package com.bririnex.messenger.message.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one row; getView looks a view up inside it by id.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
