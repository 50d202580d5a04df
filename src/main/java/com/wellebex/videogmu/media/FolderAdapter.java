/*
 * Binds a list of MediaFolder objects to rows that show each folder's name and item count. A row
 * click is reported through an optional listener with the folder and its current adapter position.
 * The list is kept by reference, so later changes to the caller's list appear after a notify call.
 */
package com.wellebex.videogmu.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.videogmu.R;

import java.util.List;

/**
 * 文件夹列表的适配器
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAdapterItemClickListener {
        void onAdapterItemClicked(View view, MediaFolder mediaFolder, int position);
    }

    /**
     * Same list instance the caller passed in, not a copy.
     */
    private final List<MediaFolder> folders;
    private OnAdapterItemClickListener listener;

    public FolderAdapter(List<MediaFolder> folders) {
        this.folders = folders;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hlvd_item_media_folder, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The folder is captured at bind time. A click therefore reports the folder this row was
        // last bound to.
        final MediaFolder folder = folders.get(position);
        ((TextView) holder.itemView.findViewById(R.id.ps_tv_folder_name)).setText(folder.getBucketName());
        ((TextView) holder.itemView.findViewById(R.id.ps_tv_folder_item_count)).setText(String.valueOf(folder.getCount()));
        // The listener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is looked up when the click happens rather than taken from bind
                // time. It can be RecyclerView.NO_POSITION (-1) if the row is mid-removal.
                listener.onAdapterItemClicked(v, folder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
