/*
 * Hosts one GMU page. onCreate reads the GMU name and JSON input from the Intent, assigns a page
 * id, loads the GMU config and builds a PageBaseLayout titled from it. It then registers the page
 * with HybridCore's page manager and adds a watermark. onDestroy unregisters the page, and
 * onActivityResult also reaches an optional IActivityEvent. The layout getters read mBaseLayout,
 * so they work only after onCreate.
 */
package com.wellebex.gmubase.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.WaterMarkViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 承载一个页面的 Activity，也是应用的启动页与 main 模板
 */
public class PageBaseActivity extends AppCompatActivity {
    /** 页面 id 的计数，PageBaseFragment 共用 */
    static final AtomicInteger sPageCount = new AtomicInteger();

    /**
     * 页面收到的 onActivityResult 交给它处理
     */
    public interface IActivityEvent {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private PageBaseLayout mBaseLayout;
    private JSONObject mInputParam;
    private String mGmuName;
    private String mPageId;
    private GmuConfig mGmuConfig;
    private IActivityEvent mActivityEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the page runs the main GMU.
        mGmuName = intent.hasExtra(GmuManager.KEY_GMU_NAME) ? intent.getStringExtra(GmuManager.KEY_GMU_NAME) : "main";
        // Each page takes the next counter value atomically: if it is the third one used, a main
        // page gets "main_3".
        mPageId = mGmuName + "_" + sPageCount.incrementAndGet();
        try {
            String params = intent.getStringExtra(GmuManager.KEY_INPUT_PARAMS);
            // A missing or malformed string gives an empty object, so getGMUInputParam is not null
            // after onCreate.
            mInputParam = params == null ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            mInputParam = new JSONObject();
        }
        JSONObject config = GmuManager.getInstance().loadGmuConfig(mGmuName);
        // With no config mGmuConfig stays null, so getGMUConfig callers must allow null.
        mGmuConfig = config == null ? null : new GmuConfig(config);
        mBaseLayout = new PageBaseLayout(this);
        // The config's "title" wins; otherwise the Activity title is shown.
        mBaseLayout.getHeader().setText(config != null && config.has("title") ? config.optString("title") : String.valueOf(getTitle()));
        setContentView(mBaseLayout);
        // Registered after the view is set, and removed in onDestroy before super.onDestroy,
        // pairing the two calls.
        HybridCore.getInstance().getPageManager().addPage(this);
        WaterMarkViewUtils.addWatermarkView(this);
    }

    @Override
    protected void onDestroy() {
        HybridCore.getInstance().getPageManager().removePage(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so fragments still get their results; then the single registered
        // handler, if any, gets the same values.
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityEvent != null) {
            mActivityEvent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only one handler is kept; a new one replaces the old, and null stops forwarding.
     */
    public void setIActivityEvent(IActivityEvent activityEvent) {
        mActivityEvent = activityEvent;
    }

    /**
     * 沉浸模式：隐藏系统状态栏与状态栏占位
     */
    public void setImmersiveMode(boolean immersive) {
        // FLAG_FULLSCREEN hides the system status bar, and hiding the placeholder lets the content
        // move up; mBaseLayout must exist, so this works only after onCreate.
        if (immersive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBaseLayout.getStatusbarContent().setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mBaseLayout.getStatusbarContent().setVisibility(View.VISIBLE);
        }
    }

    public PageBaseLayout getBaseLayout() {
        return mBaseLayout;
    }

    /**
     * Returns the content area of the layout, not the whole page layout.
     */
    public BaseConstraintLayout getmLayout() {
        return mBaseLayout.getContent();
    }

    public TextView getHeader() {
        return mBaseLayout.getHeader();
    }

    public View getFooter() {
        return mBaseLayout.getFooter();
    }

    public JSONObject getGMUInputParam() {
        return mInputParam;
    }

    public String getPageId() {
        return mPageId;
    }

    public GmuConfig getGMUConfig() {
        return mGmuConfig;
    }
}
