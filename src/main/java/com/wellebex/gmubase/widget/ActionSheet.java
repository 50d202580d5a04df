/*
 * Builds and shows a dialog anchored to the bottom of the screen, with an optional title, a column
 * of tappable text rows and a fixed cancel row at the bottom. Callers first collect rows, the
 * title and the auto-dismiss flag, through the Builder or the setters. show then creates the
 * AlertDialog and builds the whole view tree in one pass, so rows added later do not appear until
 * show runs again. The dialog is kept in mPopupWindow, which setOnDismissListener, dismiss and
 * isShowing act on, and which stays null until show has run.
 */
package com.wellebex.gmubase.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ResUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

    /**
     * One row: its label, the id given to its button, and an optional click callback that runs
     * before any auto-dismiss.
     */
    public static class ActionItem {
        private String text;
        private int id;

        public String getName() {
            return text;
        }

        public int getId() {
            return id;
        }

        private View.OnClickListener onClickListener;

        public ActionItem(String text, int id, View.OnClickListener listener) {
            this.text = text;
            this.id = id;
            this.onClickListener = listener;
        }
    }

    /**
     * Fluent wrapper around a new ActionSheet; each setter writes straight into it, and show hands
     * the display step to the main handler.
     */
    public static class Builder {

        private ActionSheet mActionSheet;

        public Builder(Context context) {
            mActionSheet = new ActionSheet(context);
        }


        public ActionSheet.Builder setTitle(String title) {
            mActionSheet.setTitle(title);
            return this;
        }

        public ActionSheet.Builder addItem(String text, View.OnClickListener listener) {
            // View.generateViewId gives each row added through the builder a different id.
            mActionSheet.addActionItem(new ActionSheet.ActionItem(text, View.generateViewId(), listener));
            return this;
        }

        public ActionSheet.Builder setAutoDismiss(boolean value) {
            mActionSheet.setAutoDismiss(value);
            return this;
        }

        /**
         * Posting to the main handler lets this be called from any thread. The builder returns no
         * ActionSheet, so the caller holds nothing to dismiss the sheet with later.
         */
        public void show()
        {
            HybridCore.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActionSheet.show();
                }
            });
        }
    }

    /**
     * Null until show runs; each call to show replaces it with a new dialog.
     */
    private AlertDialog mPopupWindow;

    /**
     * When true, tapping a row dismisses the dialog after that row's listener has run; the cancel
     * row dismisses in either case.
     */
    private boolean autoDismiss = false;
    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Held weakly, so the sheet does not keep the context reachable; every view is built from
     * mContext.get(), which returns null once the context has been collected.
     */
    private WeakReference<Context> mContext;
    private ArrayList<ActionItem> mItems;
    private String mTitle;

    /**
     * Returns the live list, so changes to it show up the next time show runs.
     */
    public List<ActionItem> getItems() {
        return mItems;
    }

    public void addActionItem(ActionItem item) {
        mItems.add(item);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public ActionSheet(Context context) {
        mContext = new WeakReference<>(context);
        mItems = new ArrayList<>();
    }

    /**
     * Builds one full-width, white row button, ACTION_SHEET_ITEM_HEIGHT dp tall after conversion
     * by dip2px, whose id comes from the item.
     */
    private Button createItemButton(ActionItem item) {
        Button btn = new Button(mContext.get());
        btn.setId(item.id);
        btn.setText(item.text);
        btn.setTextSize(ACTION_SHEET_ITEM_SIZE);
        btn.setTextColor(ResUtil.getColor(mContext.get(), "hlgb_action_sheet_item_color"));
        btn.setBackgroundColor(Color.WHITE);
        btn.setPadding(0, 10, 0, 10);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext.get(), ACTION_SHEET_ITEM_HEIGHT)));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.onClickListener != null) {
                    item.onClickListener.onClick(v);
                }
                // mPopupWindow is read at click time, so it refers to the dialog that show
                // created.
                if (autoDismiss)
                    mPopupWindow.dismiss();
            }
        });
        return btn;
    }

    /**
     * Heights are in dp and go through dip2px; the text sizes go to setTextSize, which reads them
     * as sp.
     */
    private static final int ACTION_SHEET_ITEM_HEIGHT = 48;
    private static final int ACTION_SHEET_TITLE_HEIGHT = 36;
    private static final int ACTION_SHEET_TITLE_SIZE = 12;
    private static final int ACTION_SHEET_ITEM_SIZE = 18;

    public void show() {
        // AlertDialog.Builder.show creates and displays an empty dialog; its content and window
        // attributes are set after it is already on screen.
        mPopupWindow = new AlertDialog.Builder(mContext.get()).show();
        LinearLayout topLayout = new LinearLayout(mContext.get());
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundColor(Color.WHITE);
        // topLayout holds the content column first and the cancel button second, so cancel always
        // sits below every row.
        mPopupWindow.setContentView(topLayout);

        LinearLayout content = new LinearLayout(mContext.get());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        content.setLayoutParams(params);
        content.setBackgroundColor(Color.WHITE);
        content.setOrientation(LinearLayout.VERTICAL);

        // A null or empty title skips both the title view and its divider.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(mContext.get());
            title.setText(mTitle);
            title.setTextColor(ResUtil.getColor(mContext.get(), "hlgb_gray"));
            title.setTextSize(ACTION_SHEET_TITLE_SIZE);
            title.setBackgroundColor(Color.TRANSPARENT);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext.get(), ACTION_SHEET_TITLE_HEIGHT)));
            content.addView(title);

            View lineView = new View(mContext.get());
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext.get(), 1)));
            lineView.setBackgroundDrawable(ResUtil.getDrawable(mContext.get(), "hlgb_qii_list_divider"));
            content.addView(lineView);
        }

        // Each row is followed by a 1 dp divider; with three rows the column holds six children,
        // and the last divider sits directly above cancel.
        for (int i = 0; i < mItems.size(); i++) {
            Button btn = createItemButton(mItems.get(i));
            content.addView(btn);
            View lineView = new View(mContext.get());
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext.get(), 1)));
            lineView.setBackgroundDrawable(ResUtil.getDrawable(mContext.get(), "hlgb_qii_list_divider"));
            content.addView(lineView);
        }

        topLayout.addView(content);

        Button cancelButton = new Button(mContext.get());
        cancelButton.setText("取消");
        cancelButton.setTextSize(ACTION_SHEET_ITEM_SIZE);
        cancelButton.setTextColor(ResUtil.getColor(mContext.get(), "hlgb_dark_red"));
        // Cancel only dismisses the dialog; it calls no item listener and ignores autoDismiss.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        cancelButton.setPadding(0, 0, 0, 0);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext.get(), ACTION_SHEET_ITEM_HEIGHT));
        params.setMargins(0, 0, 0, 0);
        cancelButton.setLayoutParams(params);
        cancelButton.setBackgroundColor(Color.WHITE);
        topLayout.addView(cancelButton);

        // Full width, content height and bottom gravity lay the dialog out as a sheet along the
        // bottom edge; setAttributes applies the edited values.
        WindowManager.LayoutParams p = mPopupWindow.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        mPopupWindow.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        mPopupWindow.getWindow().getDecorView().setPadding(4, 4, 4, 4);
        mPopupWindow.getWindow().setAttributes(p);
    }

    /**
     * Has effect only after show has created the dialog; an earlier call is ignored, and each new
     * show needs it set again.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * False before show has ever run.
     */
    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }
}
