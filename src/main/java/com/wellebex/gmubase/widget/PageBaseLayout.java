/*
 * Builds a vertical, white page skeleton in code from top to bottom: a status-bar spacer sized
 * from the system dimension, a centered 48dp title, a 1dp light-gray divider, a content area that
 * takes all leftover height, and a footer that wraps its children. The getters expose each part so
 * pages can hide or fill them.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.utils.GmuUtils;

/**
 * 页面的基础布局：状态栏占位、标题栏、标题栏下的占位线、内容区（BaseConstraintLayout）与底栏
 */
public class PageBaseLayout extends LinearLayout {
    private final View statusbarContent;
    private final TextView header;
    private final View fillEmptyPostionView;
    private final BaseConstraintLayout content;
    private final FrameLayout footer;

    public PageBaseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        statusbarContent = new View(context);
        // Looks up the platform's status_bar_height dimen by name; if it is absent, the id is 0
        // and the spacer gets height 0.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        addView(statusbarContent, LayoutParams.MATCH_PARENT, statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(18);
        header.setTextColor(Color.BLACK);
        addView(header, LayoutParams.MATCH_PARENT, GmuUtils.dip2px(context, 48));
        fillEmptyPostionView = new View(context);
        fillEmptyPostionView.setBackgroundColor(Color.LTGRAY);
        addView(fillEmptyPostionView, LayoutParams.MATCH_PARENT, GmuUtils.dip2px(context, 1));
        content = new BaseConstraintLayout(context);
        // Height 0 with weight 1 makes the content absorb whatever space the fixed rows and the
        // footer leave.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The footer starts empty, so with WRAP_CONTENT it takes no height until something is
        // added.
        footer = new FrameLayout(context);
        addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public View getStatusbarContent() {
        return statusbarContent;
    }

    public TextView getHeader() {
        return header;
    }

    public View getfillEmptyPostionView() {
        return fillEmptyPostionView;
    }

    public BaseConstraintLayout getContent() {
        return content;
    }

    public FrameLayout getFooter() {
        return footer;
    }
}
