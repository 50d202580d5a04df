/*
 * Wires a folder RecyclerView to a FolderAdapter with a vertical LinearLayoutManager. It treats
 * the visibility of the surrounding layout as the open or closed state, so show, hide and isOpen
 * all act on that one view.
 */
package com.wellebex.videogmu.media;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 相册的文件夹列表：展开与收起
 */
public class FolderHelper {
    private final View folderLayout;
    private final FolderAdapter adapter;

    public FolderHelper(Context context, View folderLayout, RecyclerView folderList, List<MediaFolder> folders) {
        this.folderLayout = folderLayout;
        adapter = new FolderAdapter(folders);
        folderList.setLayoutManager(new LinearLayoutManager(context));
        folderList.setAdapter(adapter);
    }

    public boolean isOpen() {
        // The panel counts as open only when fully VISIBLE, so INVISIBLE also reads as closed.
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    public void setOnAdapterItemClickListener(FolderAdapter.OnAdapterItemClickListener listener) {
        adapter.setOnAdapterItemClickListener(listener);
    }

    public void show() {
        folderLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        folderLayout.setVisibility(View.GONE);
    }
}
