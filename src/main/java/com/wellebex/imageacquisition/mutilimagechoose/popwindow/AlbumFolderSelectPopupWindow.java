/*
 * Shows a dropdown under an anchor that lists the folders from ImageRepository, each labelled with
 * its count and a check mark on the current one; a tap dismisses the window and passes the folder
 * name to the listener. Names and labels are built in parallel, so a list position maps back to
 * the plain name.
 */
package com.wellebex.imageacquisition.mutilimagechoose.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellebex.imageacquisition.utils.ImageRepository;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * 相册文件夹选择弹窗：列出 ImageRepository 找到的文件夹，告诉选中的那个
 */
public class AlbumFolderSelectPopupWindow extends PopupWindow {

    public interface OnFolderSelectListener {
        void onFolderSelected(String folderName);
    }

    private AlbumFolderSelectPopupWindow(View content) {
        // Focusable is true, so the window takes key events such as back; outside touches also
        // dismiss it.
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public static AlbumFolderSelectPopupWindow show(Activity activity, View anchor, String currentFolderName, OnFolderSelectListener listener) {
        final List<String> names = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Pair<String, Integer> folder : ImageRepository.INSTANCE.getFolders()) {
            names.add(folder.getFirst());
            // E.g. the current folder "Camera" holding 12 images shows "✓ Camera (12)", while
            // another folder shows "Screenshots (3)".
            labels.add((folder.getFirst().equals(currentFolderName) ? "✓ " : "") + folder.getFirst() + " (" + folder.getSecond() + ")");
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        final AlbumFolderSelectPopupWindow window = new AlbumFolderSelectPopupWindow(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The window is dismissed before the listener is notified.
            window.dismiss();
            listener.onFolderSelected(names.get(position));
        });
        window.showAsDropDown(anchor);
        return window;
    }
}
