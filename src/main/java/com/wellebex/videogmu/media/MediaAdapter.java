/*
 * Feeds the album grid. It keeps its own list of Media and creates one MediaView cell per item,
 * sized from the parent width. Each cell is given the item, its position and the shared click
 * listener. Selection code in MediaUtil edits the items through getItems and then calls the notify
 * methods itself.
 */
package com.wellebex.videogmu.media;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格的适配器
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Media> items;
    private MediaView.OnMediaViewClickListener listener;

    public MediaAdapter(Context context, List<Media> items) {
        this.context = context;
        // Copied once here, so later changes to the caller's list do not reach the grid until
        // setData is called.
        this.items = new ArrayList<>(items);
    }

    public void setOnMediaViewClickListener(MediaView.OnMediaViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents in place, keeping the same list object that getItems handed out.
     */
    public void setData(List<Media> medias) {
        items.clear();
        items.addAll(medias);
        notifyDataSetChanged();
    }

    public List<Media> getItems() {
        // The live internal list rather than a copy. Changes made through it show up only after a
        // notify call.
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaView view = new MediaView(context);
        // Cell height is a quarter of the parent's measured width, for example 1080 px giving 270
        // px. Before the parent is measured, WRAP_CONTENT is used instead.
        int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The listener is passed again on every bind, so a listener set after cells exist reaches them
     * on their next bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MediaView) holder.itemView).bind(items.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
