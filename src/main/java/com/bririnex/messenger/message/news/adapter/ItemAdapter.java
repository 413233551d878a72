/*
 * An adapter base for RecyclerView lists whose rows all use one layout; the subclass fills each
 * row in bindItem. onCreateViewHolder wraps each inflated row in an ItemHolder. onBindViewHolder
 * first calls bindItem, then sets a tap handler that forwards to the single optional
 * OnItemClickListener.
 */
package com.bririnex.messenger.message.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row layout per item of the list; subclasses fill a row in bindItem.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

    private final List<?> items;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public ItemAdapter(List<?> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(ItemHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        bindItem(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it follows later moves of the row
                    // rather than where it was first bound.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
