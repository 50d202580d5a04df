/*
 * A LinearLayout whose children act as tabs, each click swapping the fragment shown in one
 * container. One shared click listener is attached to children after inflation and when they are
 * added later. A click is debounced, plays optional per-button enter and leave animations, asks
 * the ITabBarCallback whether to go on, and then onCheckedChanged detaches the previous tab's
 * fragment and puts the current one in the container through the FragmentManager. addSpec binds
 * tab views to fragment classes, and each fragment is created on first use and cached in its
 * FragmentSpec. Specs should be added before setup, because setup clicks the default tab at once.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import java.util.HashMap;

public abstract class FragmentGroup extends LinearLayout {
    /**
     * 上一个Check的标签
     */
    private View lastCheckedView = null;

    /**
     * 当前Check的标签
     */
    private View currentCheckedView = null;

    /**
     * 当前显示 Fragment
     */
    private Fragment mCurrentFragment;

    /**
     * 默认选中的按钮索引
     */
    private int mDefaultSelectedIndex;

    /**
     * Must be set before setup, which clicks the child at this index, and the index has to name an
     * existing child.
     */
    public void setDefaultSelectedIndex(int defaultSelectedIndex) {
        mDefaultSelectedIndex = defaultSelectedIndex;
    }

    public final static int TAG_KEY_CURRENT_SPEC = 2;
    public final static int TAG_KEY_FRAGMENTGROUP_ID = 3;

    /**
     * Null until setup, and onCheckedChanged does nothing while it is null, so clicks before setup
     * only move the checked views and play animations.
     */
    private FragmentManager fragmentManager = null;

    /**
     * 容器的Id
     */
    private int containerId = 0;

    /**
     * Optional view found through setup's third argument; each later tab swap maps it to the
     * current spec, so getSpec on it returns the tab last shown.
     */
    private View parentTabView = null;


    /**
     * Lets show run its fragment swap at most once; nothing here sets it back to false.
     */
    private boolean shown = false;
    private boolean mEnableSwitchAnimation = true;


    public boolean isEnableSwitchAnimation() {
        return mEnableSwitchAnimation;
    }

    /**
     * 切换的动画
     */
    protected int mAnimIn;
    protected int mAnimOut;

    /**
     * 标签切换回调
     */
    public interface ITabBarCallback {
        /**
         * 切换标签前的回调
         *
         * @param lastCheckedId    上一个标签View的ID
         * @param currentCheckedId 当前标签View的ID
         * @return 是否继续, false:取消切换 true:继续
         */
        public boolean beforeTabChange(int lastCheckedId, int currentCheckedId);

        /**
         * 切换标签后的回调
         *
         * @param fragmentGroup
         */
        public void afterTabChanged(FragmentGroup fragmentGroup);
    }

    /**
     * One listener shared by all children, so every tab goes through the same debounce time and
     * the same checked-view fields.
     */
    private final DefaultOnCheckedChangeListener listener = new DefaultOnCheckedChangeListener();

    /**
     * 设置是否启用切换动画
     *
     * @param enableAnimation
     */
    public void setEnableSwitchAnimation(boolean enableAnimation) {
        this.mEnableSwitchAnimation = enableAnimation;
    }

    public void setOnCheckedChangeListener(ITabBarCallback callback) {
        listener.setListener(callback);
    }

    /**
     * Keyed by the tab View object that addSpec found, not by its id; parentTabView may be an
     * extra key for whichever spec was shown last.
     */
    private HashMap<Object, FragmentSpec> mFragmentSpecMap = new HashMap<Object, FragmentSpec>();

    /**
     * Starts at 0, so the first click always passes the 250 ms check.
     */
    private long mLastClickTime = 0;//上次点击时间

    /**
     * HashMap [ ID,Animation[][]]
     */
    private HashMap<Integer, Animation[][]> mButtonAnimations = new HashMap<Integer, Animation[][]>();

    /**
     * 监听TabBar的点击事件,实际上是代理
     */
    private class DefaultOnCheckedChangeListener implements OnClickListener {
        /**
         * Null unless setOnCheckedChangeListener was called; then tabs switch with no veto and no
         * after-callback.
         */
        private ITabBarCallback listener;

        public void setListener(ITabBarCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {

            // Every click, dropped or not, stores the current time, so a burst of taps stays
            // dropped while it lasts: taps at 0, 200 and 400 ms switch tabs only once.
            if (System.currentTimeMillis() - mLastClickTime < 250) {
                mLastClickTime = System.currentTimeMillis();
                return;
            } else {
                mLastClickTime = System.currentTimeMillis();


                // 0 means no tab was checked yet; the animation steps below are skipped when it is
                // 0.
                int lastCheckedId = currentCheckedView == null ? 0 : currentCheckedView.getId();
                int currentCheckId = v.getId();
                lastCheckedView = currentCheckedView;
                currentCheckedView = v;

                // A non-null tag means the view's enter animation has played and not been
                // reversed, so repeated clicks on one tab alternate between its leave and enter
                // animations.
                if (lastCheckedId == currentCheckId) {//如果回退到同一个点
                    if (lastCheckedId != 0 && lastCheckedView.getTag() != null) {
                        // Index 0 of a button's Animation[][] is its enter animation and index 1
                        // its leave animation; an array shorter than 2 plays nothing.
                        if (mButtonAnimations != null && mButtonAnimations.get(lastCheckedId) != null && mButtonAnimations.get(lastCheckedId).length > 1) {
                            Animation[] animations = mButtonAnimations.get(lastCheckedId)[1];
                            if (animations != null) {
                                int leng = animations.length;
                                AnimationSet animationSet = new AnimationSet(false);
                                animationSet.setRepeatMode(0);
                                animationSet.setFillAfter(true);
                                for (int i = 0; i < leng; i++) {
                                    animationSet.addAnimation(animations[i]);
                                }

                                if (animationSet.getAnimations() != null && animationSet.getAnimations().size() != 0) {
                                    lastCheckedView.setAnimation(animationSet);
                                    lastCheckedView.startAnimation(animationSet);
                                    // Clearing the tag records that the view is back to normal, so
                                    // its next click plays the enter animation.
                                    lastCheckedView.setTag(null);
                                }
                            }
                        }
                    } else if (lastCheckedId != 0 && mButtonAnimations != null && mButtonAnimations.get(lastCheckedId) != null && mButtonAnimations.get(lastCheckedId).length > 1) {
                        // In this branch both ids are equal, so this reads the same map entry the
                        // condition checked.
                        Animation[] animations = mButtonAnimations.get(currentCheckId)[0];
                        if (animations != null) {
                            int leng = animations.length;
                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.setRepeatMode(0);
                            animationSet.setFillAfter(true);
                            for (int i = 0; i < leng; i++) {
                                animationSet.addAnimation(animations[i]);
                            }
                            if (animationSet.getAnimations() != null && animationSet.getAnimations().size() != 0) {
                                currentCheckedView.setAnimation(animationSet);
                                currentCheckedView.startAnimation(animationSet);
                                // Any non-null tag counts as animated here and in
                                // cancleButtonAnimation, so tab views must not use setTag for
                                // other data.
                                currentCheckedView.setTag("anim");
                            }
                        }
                    }
                } else {
                    // Switching tabs: the old tab plays its leave animation only if its tag shows
                    // it was animated in, then the new tab plays its enter animation.
                    if (lastCheckedId != 0 && lastCheckedView.getTag() != null) {
                        if (mButtonAnimations != null && mButtonAnimations.get(lastCheckedId) != null && mButtonAnimations.get(lastCheckedId).length > 1) {
                            Animation[] animations = mButtonAnimations.get(lastCheckedId)[1];
                            if (animations != null) {
                                int leng = animations.length;
                                AnimationSet animationSet = new AnimationSet(false);
                                animationSet.setRepeatMode(0);
                                animationSet.setFillAfter(true);
                                for (int i = 0; i < leng; i++) {
                                    animationSet.addAnimation(animations[i]);
                                }

                                if (animationSet.getAnimations() != null && animationSet.getAnimations().size() != 0) {
                                    lastCheckedView.setAnimation(animationSet);
                                    lastCheckedView.startAnimation(animationSet);
                                    lastCheckedView.setTag(null);
                                }
                            }
                        }
                    }

                    // Still skipped when lastCheckedId is 0, so the default tab clicked by setup
                    // gets no enter animation and no tag.
                    if (lastCheckedId != 0 && mButtonAnimations != null && mButtonAnimations.get(currentCheckId) != null && mButtonAnimations.get(currentCheckId).length > 1) {
                        Animation[] animations = mButtonAnimations.get(currentCheckId)[0];
                        if (animations != null) {
                            int leng = animations.length;
                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.setRepeatMode(0);
                            animationSet.setFillAfter(true);
                            for (int i = 0; i < leng; i++) {
                                animationSet.addAnimation(animations[i]);
                            }
                            if (animationSet.getAnimations() != null && animationSet.getAnimations().size() != 0) {
                                currentCheckedView.setAnimation(animationSet);
                                currentCheckedView.startAnimation(animationSet);
                                currentCheckedView.setTag("anim");
                            }
                        }
                    }
                }
                // A veto from beforeTabChange skips the fragment swap and the selected states, and
                // the tab that stays shown stays current.
                if (listener == null || listener.beforeTabChange(lastCheckedId, currentCheckId)) {
                    // Also runs when the current tab is clicked again, which commits its fragment
                    // once more.
                    onCheckedChanged(lastCheckedView, currentCheckedView);

                    if (lastCheckedView != null) {
                        lastCheckedView.setSelected(false);
                    }
                    if (currentCheckedView != null) {
                        currentCheckedView.setSelected(true);
                    }
                } else {
                    // After a veto both fields point to the previous tab, while the animations
                    // above have already started and their tags stay as set.
                    currentCheckedView = lastCheckedView;
                }

                if (listener != null) {
                    // Called after every click that passes the debounce, vetoed ones included.
                    listener.afterTabChanged(FragmentGroup.this);
                }
            }

        }
    }

    /**
     * Class representing information about a tab.
     */
    public static final class FragmentSpec {

        /**
         * Create a tab Spec.
         *
         * @param viewId 标签View的ID
         */
        public FragmentSpec(int viewId, Class<? extends Fragment> clazz, Bundle args) {
            this.viewId = viewId;
            this.clazz = clazz;
            this.arguments = args;
        }

        /**
         * The Id for the view.
         */
        private final int viewId;
        /**
         * The Class for the content.
         */
        private final Class<? extends Fragment> clazz;
        /**
         * The arguments to pass to content.
         */
        private final Bundle arguments;
        /**
         * The tag of the Fragment
         */
        private String fragmentTag = null;

        /**
         * Set by newFragment the first time this tab is shown and reused after that; null until
         * then.
         */
        private Fragment fragment;


        public int getViewId() {
            return viewId;
        }

        public Class<? extends Fragment> getClazz() {
            return clazz;
        }

        public Bundle getArguments() {
            return arguments;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getFragmentTag() {
            return fragmentTag;
        }

        public void setFragmentTag(String fragmentTag) {
            this.fragmentTag = fragmentTag;
        }

    }

    public FragmentGroup(Context context) {
        super(context);

    }

    public FragmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the manager and container, then clicks the default child so its fragment appears
     * through the normal click path, debounce and callback included.
     */
    public void setup(final FragmentManager fm, int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
        getChildAt(mDefaultSelectedIndex).performClick();
    }

    public void setup(final FragmentManager fm, int containerId, int parentTabViewId) {
        // The plain setup runs first, so the default tab's swap happens before parentTabView is
        // looked up and that first swap does not map it.
        setup(fm, containerId);

        if (parentTabViewId != 0) {
            // Only an Activity context can look the view up; otherwise parentTabView stays null.
            if (getContext() instanceof Activity) {
                parentTabView = ((Activity) getContext()).findViewById(parentTabViewId);
            }
        }
    }

    public void addSpec(int viewId, Class<? extends Fragment> clazz, Bundle args) {
        addSpec(viewId, clazz, null, args);
    }

    public void addSpec(int viewId, Class<? extends Fragment> clazz, String url, Bundle args) {
        // The caller's Bundle is cloned, not changed, so adding the url key leaves it alone;
        // Bundle.clone copies only the top-level mapping.
        if (args == null) {
            args = new Bundle();
        } else {
            args = (Bundle) args.clone();
        }
        if (url != null) {
            args.putString("hl_key_url", url);
        }
        addSpec(new FragmentSpec(viewId, clazz, args));
    }


    public void addSpec(FragmentSpec spec) {
        if (spec == null) {
            return;
        }
        // A spec with id 0, or whose id is not found in this view or its descendants, is dropped
        // silently; a second spec for the same view replaces the first.
        if (spec.viewId != 0) {
            View root = findViewById(spec.viewId);
            if (root != null) {

                mFragmentSpecMap.put(root, spec);
            }
        }
    }

    /**
     * 显示Fragment
     */
    public synchronized void show() {
        // Synchronized with the flag so that concurrent or repeated calls swap at most once.
        if (shown) {
            return;
        } else {
            shown = true;
        }

        // Replays the swap for the tab already checked, with the same last view, so it repeats the
        // detach and attach of the last click.
        if (currentCheckedView != null) {
            onCheckedChanged(this.lastCheckedView, this.currentCheckedView);
        }
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onCreateFragment(Bundle args, Object sourceData) {

    }

    public void onBackPressed(Object sourceData) {
        // Without an Activity context there is nothing to finish.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Covers children from XML; the addView(child) and addView(child, params) overrides give
        // the listener to children added later through those calls.
        final int count = getChildCount();
        View child = null;
        for (int i = 0; i < count; ++i) {
            child = getChildAt(i);
            child.setOnClickListener(listener);
        }
    }

    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        child.setOnClickListener(listener);
    }

    protected void onCheckedChanged(View lastCheckedView, View currentCheckedView) {
        // Before setup there is no manager, so nothing is swapped.
        if (fragmentManager == null) {
            return;
        }
        Fragment lastFragment = null;
        FragmentSpec lastSpec = getSpec(lastCheckedView);
        if (lastSpec != null) {
            lastFragment = lastSpec.getFragment();
        }

        FragmentSpec currentSpec = getSpec(currentCheckedView);
        // A tab without a spec hides the previous fragment and shows nothing, though
        // currentCheckedView has already moved to it.
        if (currentSpec == null) {
            if (lastFragment != null) {

                fragmentManager.beginTransaction()
                        .detach(lastFragment)
                        .commit();
            }
            return;
        }

        if (parentTabView != null) {
            // Lets getSpec(parentTabView) find the tab just shown.
            mFragmentSpecMap.put(parentTabView, currentSpec);
        }
        Bundle args = currentSpec.getArguments();

        Fragment currentFragment = currentSpec.getFragment();
        // First visit to a tab creates the fragment, which newFragment also caches in the spec,
        // and gives it the spec's arguments; later visits reuse it and set no arguments.
        if (currentFragment == null) {
            currentFragment = newFragment(currentSpec);

            // The previous fragment then stays attached and mCurrentFragment keeps its old value.
            if (currentFragment == null) {//新建失败

                return;
            }
            currentFragment.setArguments(args);

        }

        FragmentTransaction ft = fragmentManager.beginTransaction();

        mAnimIn = 0;
        mAnimOut = 0;
        // When the same tab is clicked again, lastFragment and currentFragment are one object, so
        // it is detached, then replaced and attached again in one transaction.
        if (lastFragment != null) {
            ft.detach(lastFragment);
        }
        mCurrentFragment = currentFragment;
        ft.replace(containerId, currentFragment);
        ft.attach(currentFragment);

        // commit only schedules the transaction, so the container changes after this method
        // returns, while mCurrentFragment is already updated.
        ft.commit();
    }

    public Fragment getmCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Returns null for a null view, a view never passed to addSpec, or a view whose spec was
     * dropped.
     */
    protected FragmentSpec getSpec(View v) {
        if (v == null) {
            return null;
        }

        FragmentSpec spec = null;
        Object spectag = mFragmentSpecMap.get(v);
        if (spectag != null && spectag instanceof FragmentSpec) {
            spec = (FragmentSpec) spectag;
        }

        return spec;
    }

    protected Fragment findFragmentByTag(String tag) {
        // Needs setup first, since fragmentManager is null before it.
        return fragmentManager.findFragmentByTag(tag);
    }

    protected Fragment newFragment(FragmentSpec spec) {
        if (spec == null) {
            return null;
        }
        Fragment fragment = null;
        Class<? extends Fragment> clazz = spec.getClazz();
        if (clazz == null) {
            return null;
        }
        try {
            // Uses the public no-argument constructor; any exception is printed and null returned,
            // which makes onCheckedChanged abandon the swap.
            fragment = clazz.newInstance();
            spec.fragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * 获取某一个标题上的RadioButton
     */
    public View getRadioButtonAt(int index) {
        return this.getChildAt(index);
    }


    public void addView(View child) {
        super.addView(child);
        child.setOnClickListener(listener);
    }

    /**
     * 给指定position 标题添加 按钮动画数组
     *
     * @param position 标题位置
     */
    public void setButtonAnimation(int position, Animation[][] animations) {
        if (this.mButtonAnimations == null) {
            return;
        }
        // Out-of-range positions are ignored; animations are stored under the child's view id,
        // which the click listener reads back, so children sharing an id share one entry.
        if (position > this.getChildCount() - 1 || position < 0) {
            return;
        }
        if (this.getChildAt(position) == null) {
            return;
        }
        this.mButtonAnimations.put(this.getChildAt(position).getId(), animations);
    }

    /**
     * 将已经执行的动画取消，所有的动画标记清楚
     */
    public void cancleButtonAnimation() {
        // Clearing the tag too means the next switch away from that tab plays no leave animation.
        int count = getChildCount();
        View childView;
        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            if (childView.getTag() != null) {
                childView.clearAnimation();
                childView.setTag(null);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any non-visible window state stops the button animations; clearAnimation drops the end
        // state held by fillAfter, while the selected state stays.
        if (visibility != View.VISIBLE) {
            cancleButtonAnimation();
        }
    }
}
