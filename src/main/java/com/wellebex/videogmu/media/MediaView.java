/*
 * Renders one cell of a media picker grid, either a thumbnail with a video duration label and a
 * selection badge, or a "more" tile. bind picks the cell's mode from media.isMore() and sets the
 * visibility of every child on each call, so a reused view never keeps the previous item's look.
 * Taps are routed to the caller's listener tagged with one of the CLICK_ constants, together with
 * the bound media and position.
 */
package com.wellebex.videogmu.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.ImageAdapterManager;
import com.wellebex.videogmu.R;

import java.util.Locale;

/**
 * 相册格子：缩略图、视频时长、选中序号；“更多”项为请求更多访问
 */
public class MediaView extends FrameLayout {
    /** 点击类型：1 预览，2 选中或取消，3 “更多”项 */
    public static final int CLICK_PREVIEW = 1;
    public static final int CLICK_SELECT = 2;
    public static final int CLICK_MORE = 3;

    /**
     * Receives every tap on a cell; itemType is one of the CLICK_ constants, and media and
     * position are the values last passed to bind.
     */
    public interface OnMediaViewClickListener {
        void onMediaViewClicked(View view, int itemType, Media media, int position);
    }

    private final ImageView image;
    private final View videoTag;
    private final TextView duration;
    private final TextView selected;
    private final View more;

    public MediaView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.hlvd_item_media, this, true);
        image = findViewById(R.id.ps_media_image);
        videoTag = findViewById(R.id.ps_layout_video_tag);
        duration = findViewById(R.id.ps_tv_video_duration);
        selected = findViewById(R.id.ps_tv_select);
        more = findViewById(R.id.album_select_more);
    }

    public void bind(final Media media, final int position, final OnMediaViewClickListener listener) {
        more.setVisibility(media.isMore() ? VISIBLE : GONE);
        image.setVisibility(media.isMore() ? GONE : VISIBLE);
        selected.setVisibility(media.isMore() ? GONE : VISIBLE);
        // The video tag follows isVideo on its own, without reference to isMore.
        videoTag.setVisibility(media.isVideo() ? VISIBLE : GONE);
        if (media.isMore()) {
            // A "more" cell gets only the whole-cell listener; the badge keeps any older listener
            // but is hidden, so it cannot be tapped.
            setOnClickListener(v -> listener.onMediaViewClicked(v, CLICK_MORE, media, position));
            return;
        }
        ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(getContext(), media.getUri(), image);
        // Milliseconds are truncated to whole seconds: 125500 ms gives 125 s and "02:05". Minutes
        // are not capped at 59, so 3725 s shows "62:05".
        int seconds = media.getDuration() / 1000;
        duration.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        // A choseNum of zero or less counts as not selected, giving an empty badge on the white
        // circle; a positive number is shown on the blue circle.
        selected.setText(media.getChoseNum() > 0 ? String.valueOf(media.getChoseNum()) : "");
        selected.setBackgroundResource(media.getChoseNum() > 0 ? R.drawable.hlvd_shape_circle_4686f2 : R.drawable.hlvd_shape_circle_ffffff);
        // The badge consumes its own taps as CLICK_SELECT, so taps elsewhere on the cell reach the
        // CLICK_PREVIEW listener below.
        selected.setOnClickListener(v -> listener.onMediaViewClicked(v, CLICK_SELECT, media, position));
        setOnClickListener(v -> listener.onMediaViewClicked(v, CLICK_PREVIEW, media, position));
    }
}
