/*
 * Builds a bottom action sheet from JSON with an optional title, an optional message and an items
 * array, and shows it in a full-screen PopupWindow. Each item has a type (0 normal, 1 highlighted,
 * 2 alert) and a message. show() stacks header text, divider lines and one button per item,
 * holding back the single type-1 item so it is added last with extra margins. The window field
 * that show() assigns is shared with the touch and click handlers that dismiss it. The listener
 * from setActionListener receives selection, cancel and error events, so it must be set before
 * show() for validation errors to be reported.
 */
package com.wellebex.jsnative.extend.module.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.gmubase.manager.HybridCore;

public class ActionSheet {

    /**
     * Gray used for both the title and the message text.
     */
    private static final int COLOR_TITLE = Color.rgb(143,143,143);
    private static final int COLOR_LINE = Color.rgb(219,219,219);
    private static final int COLOR_ITEM_NORMAL = Color.rgb(0,122,252);
    private static final int COLOR_ITEM_ALERT = Color.rgb(255,59,48);
    /**
     * When null, errors, cancels and selections are not reported to anyone.
     */
    private ActionListener listener = null;
    /**
     * Replaced on every show(); the handlers read this field when they fire, not when they are
     * created.
     */
    private PopupWindow window = null;

    public void show(Context context, JSONObject jsonObject){

        final LinearLayout actionSheet = new LinearLayout(context);
        actionSheet.setOrientation(LinearLayout.VERTICAL);

        // Title and message may be absent; TextUtils.isEmpty treats null and "" alike, so neither
        // view is added.
        String title = jsonObject.getString("title");
        String message = jsonObject.getString("message");
        JSONArray items = jsonObject.getJSONArray("items");

        if(!TextUtils.isEmpty(title)){
            TextView titleTextView = new TextView(context);
            actionSheet.addView(titleTextView);
            titleTextView.setText(title);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            titleTextView.setTextColor(COLOR_TITLE);
            titleTextView.setTextSize(14);
            // The cast to LinearLayout.LayoutParams works only because addView ran first and the
            // parent generated LinearLayout params; reordering these lines would leave the view
            // without params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(20, 0, 20, 0);
            titleTextView.setPadding(0,20,0,20);
        }

        if(!TextUtils.isEmpty(message)){
            TextView messageTextView = new TextView(context);
            actionSheet.addView(messageTextView);
            messageTextView.setText(message);
            messageTextView.setGravity(Gravity.CENTER);
            messageTextView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            messageTextView.setTextColor(COLOR_TITLE);
            messageTextView.setTextSize(14);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageTextView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(20, 0, 20, 0);
            messageTextView.setPadding(0,10,0,20);
        }

        //添加头部和选项间的line
        if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)){
            // A divider separates the header from the items only when there is a header to
            // separate.
            addLine(context, actionSheet);
        }

        //添加选项
        int index = -1;
        // Counts type-1 items, while index and type_1_message keep the last one seen.
        int type_1_num = 0;
        String type_1_message = "";
        // For items [type 0 "A", type 1 "B", type 2 "C"] the stack becomes A, line, C, line, then
        // B last. B still reports index 1, its position in the array rather than on screen.
        for(int i = 0; i < items.size(); i++){
            JSONObject item = items.getJSONObject(i);
            // fastjson's getIntValue returns 0 for a missing type, so an item without a type
            // becomes a normal option.
            int type = item.getIntValue("type");
            String type_message = item.getString("message");
            switch (type){
                case 0:
                    //普通选项
                    addItem(context, actionSheet, type, type_message, i);
                    addLine(context, actionSheet);
                    break;
                case 1:
                    //醒目选项
                    type_1_message = type_message;
                    index = i;
                    type_1_num++;
                    break;
                case 2:
                    //警示选型
                    addItem(context, actionSheet, type, type_message, i);
                    addLine(context, actionSheet);
                    break;
                // Any other type aborts before a window is created, and the views built so far are
                // dropped.
                default:
                    if(listener != null){
                        listener.onError("Type can only be 0, 1, or 2.");
                    }
                    return;
            }
        }
        // Exactly one type-1 item is appended at the bottom. With more than one and no listener
        // set, the sheet is still shown, but without any type-1 button.
        if(type_1_num == 1){
            //醒目选项在最后
            addItem(context, actionSheet, 1, type_1_message, index);
        }else if (type_1_num > 1 && listener != null){
            listener.onError("Can only add most 1 item with type 1");
            return;
        }

        //设置父布局
        RelativeLayout actionSheetView = new RelativeLayout(context);
        // Adding the sheet to a RelativeLayout first is what makes the cast on the next line
        // valid.
        actionSheetView.addView(actionSheet, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams actionSheetParams = (RelativeLayout.LayoutParams) actionSheet.getLayoutParams();
        actionSheetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press outside the sheet's on-screen bounds closes the popup; presses inside
                // pass through to the buttons. The listener is told of the cancel.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        Rect rect = new Rect();
                        actionSheet.getGlobalVisibleRect(rect);
                        // Raw event coordinates and the global visible rect are both in screen
                        // coordinates, so the test compares like with like.
                        if(!rect.contains((int)event.getRawX(), (int)event.getRawY())){
                            window.dismiss();
                            if (listener != null) {
                                listener.onCancel();
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets presses inside the sheet reach its buttons.
                return false;
            }
        });
        // Pins the sheet to the bottom of the full-screen layout, leaving the area above it for
        // outside presses.
        actionSheetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //创建全屏弹窗
        window = new PopupWindow(actionSheetView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.update();
        //设置半透明灰色背景
        ColorDrawable dw = new ColorDrawable(Color.argb(125, 126, 126, 126));
        window.setBackgroundDrawable(dw);
        //显示
        View rootview = ((ViewGroup)HybridCore.getInstance().getPageManager().getCurrentActivity().findViewById(android.R.id.content)).getChildAt(0);
        window.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Adds a one-pixel divider whose 20-pixel side margins match the item buttons; the parent must
     * be a LinearLayout for the cast to hold.
     */
    private  void addLine(Context context, final ViewGroup view){
        View line = new View(context);
        view.addView(line);
        line.setBackgroundColor(COLOR_LINE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = 1;
        layoutParams.setMargins(20, 0, 20, 0);
    }

    /**
     * Every button has a fixed height of 150 pixels; type 2 uses red text and types 0 and 1 use
     * blue.
     */
    private void addItem(Context context, final ViewGroup view, final int type, final String message, final int index){
        Button button = new Button(context);
        view.addView(button);
        button.setTextSize(16);
        if(!TextUtils.isEmpty(message)){
            button.setText(message);
        }
        if(type == 2){
            button.setTextColor(COLOR_ITEM_ALERT);
        }else{
            button.setTextColor(COLOR_ITEM_NORMAL);
        }
        button.setBackgroundColor(Color.argb(255, 255, 255, 255));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = 150;
        layoutParams.setMargins(20, 0, 20, 0);
        button.setPadding(0,20,0,20);

        // The 20-pixel top and bottom margins set the highlighted button apart from the other
        // options above it.
        if(type == 1){
            //醒目选项距离底部有间隔
            layoutParams.setMargins(20, 20, 20, 20);
            // Both branches attach the same handler: it reports the item's array index and
            // message, then closes the window.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSelected(index, message);
                        window.dismiss();
                    }
                }
            });
        }else{
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSelected(index, message);
                        window.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Takes effect for clicks even after show(), because the handlers read the field when they
     * fire.
     */
    public void setActionListener(ActionListener listener){
        this.listener = listener;
    }

    /**
     * onSelected gets the item's array index and text, onCancel fires on a press outside the
     * sheet, and onError fires on an invalid type or more than one type-1 item.
     */
    public interface ActionListener{
        void onSelected(int index, String item);
        void onCancel();
        void onError(String error);
    }

}
