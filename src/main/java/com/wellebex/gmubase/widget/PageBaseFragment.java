/*
 * Hosts a page inside a Fragment. onCreate reads the gmu name and JSON input params from the
 * arguments, builds a page id, resolves the GMU config, starts an orientation listener that turns
 * the host activity to follow the phone, and registers the page with the HybridCore page manager.
 * onCreateView supplies an empty BaseConstraintLayout as the container, and onViewCreated adds the
 * watermark. onDestroy stops the listener and unregisters the page, so registration and removal
 * pair up across the lifecycle.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.WaterMarkViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 Fragment 承载的页面；参数中的 gmu_input_params 为页面入参，gmu_name 为所属 GMU
 */
public class PageBaseFragment extends Fragment {
    private BaseConstraintLayout mContainer;
    private JSONObject mInputParam;
    private String mPageId;
    private GmuConfig mGmuConfig;
    private OrientationEventListener mOrientationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are treated as an empty Bundle, so each lookup below returns null
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String gmuName = args.getString(GmuManager.KEY_GMU_NAME);
        // The id is the gmu name (or "fragment") plus the next value of a counter shared with
        // PageBaseActivity; e.g. gmu "demo" with the counter at 4 gives "demo_5".
        mPageId = (gmuName == null ? "fragment" : gmuName) + "_" + PageBaseActivity.sPageCount.incrementAndGet();
        try {
            String params = args.getString(GmuManager.KEY_INPUT_PARAMS);
            // Absent and malformed params both leave an empty JSONObject, so getGMUInputParam does
            // not return null once onCreate has run.
            mInputParam = params == null ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            mInputParam = new JSONObject();
        }
        // A named GMU loads its own config, and mGmuConfig stays null if loadGmuConfig returns
        // null; without a name, a hosting PageBaseActivity's config is borrowed, otherwise it
        // stays null.
        if (gmuName != null) {
            JSONObject config = GmuManager.getInstance().loadGmuConfig(gmuName);
            mGmuConfig = config == null ? null : new GmuConfig(config);
        } else if (getActivity() instanceof PageBaseActivity) {
            mGmuConfig = ((PageBaseActivity) getActivity()).getGMUConfig();
        }
        // 页面跟随手机的方向转屏
        mOrientationListener = new OrientationEventListener(requireContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                Activity activity = getActivity();
                if (orientation == ORIENTATION_UNKNOWN || activity == null) {
                    return;
                }
                int requested;
                // Degrees are the device's clockwise tilt: e.g. 90 maps to reverse landscape and
                // 270 to landscape; values near 0 or 180, and the exact boundaries 45, 135, 225
                // and 315, all give portrait.
                if (orientation > 45 && orientation < 135) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 225 && orientation < 315) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                // The listener fires for every small tilt, so a new orientation is only requested
                // when it differs from the current one.
                if (activity.getRequestedOrientation() != requested) {
                    activity.setRequestedOrientation(requested);
                }
            }
        };
        // On devices without a usable sensor the listener is created but never enabled.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        // Each create registers this instance; onDestroy removes the same instance.
        HybridCore.getInstance().getPageManager().addPage(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is recreated on each view creation; getContainer returns null before
        // onCreateView.
        mContainer = new BaseConstraintLayout(requireContext());
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WaterMarkViewUtils.addWatermarkView(this);
    }

    @Override
    public void onDestroy() {
        // Rotation requests are stopped before the page is dropped from the page manager.
        disablePhoneOrientationEventListener();
        HybridCore.getInstance().getPageManager().removePage(this);
        super.onDestroy();
    }

    /**
     * 关闭页面对手机方向的监听
     */
    public void disablePhoneOrientationEventListener() {
        // Null only before onCreate; callers can use this early to stop following the phone while
        // the page stays alive.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    public JSONObject getGMUInputParam() {
        return mInputParam;
    }

    public BaseConstraintLayout getContainer() {
        return mContainer;
    }

    public String getPageId() {
        return mPageId;
    }

    public GmuConfig getGMUConfig() {
        return mGmuConfig;
    }
}
