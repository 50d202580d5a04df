/*
 * Stack of open pages, whether Activity or Fragment objects, with the last entry on top. Pages add
 * and remove themselves; back and clearAllPages pop entries and close them. The methods that touch
 * the list are synchronized on this manager.
 */
package com.wellebex.gmubase.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.fragment.app.Fragment;

import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：应用中打开的页面（页面 Activity 与页面 Fragment），栈顶为当前页面
 */
public class PageManager {
    /**
     * Holds Activity, Fragment or other objects; close acts only on the first two.
     */
    private final List<Object> pages = new ArrayList<>();

    /**
     * Removing first means re-adding a page moves it to the top instead of listing it twice.
     */
    public synchronized void addPage(Object page) {
        pages.remove(page);
        pages.add(page);
    }

    public synchronized void removePage(Object page) {
        pages.remove(page);
    }

    public synchronized Object getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * Returns null when the top page is neither of the two page base classes, or when the stack is
     * empty.
     */
    public String getCurrentPageId() {
        Object page = getCurrentPage();
        if (page instanceof PageBaseActivity) {
            return ((PageBaseActivity) page).getPageId();
        }
        if (page instanceof PageBaseFragment) {
            return ((PageBaseFragment) page).getPageId();
        }
        return null;
    }

    /**
     * Falls back to HybridCore's tracked Activity when the top page is not an Activity or an
     * attached Fragment.
     */
    public Activity getCurrentActivity() {
        Object page = getCurrentPage();
        if (page instanceof Activity) {
            return (Activity) page;
        }
        if (page instanceof Fragment && ((Fragment) page).getActivity() != null) {
            return ((Fragment) page).getActivity();
        }
        return HybridCore.getInstance().getCurrentActivity();
    }

    public synchronized int getPageCount() {
        return pages.size();
    }

    public synchronized Object getPageAt(int index) {
        // Returns null instead of throwing for an index out of range.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public void back() {
        back(1);
    }

    /**
     * 关闭栈顶的 n 个页面
     */
    public synchronized void back(int n) {
        // Stops early when the stack runs out; for example, back(5) with 2 pages closes both and
        // returns.
        for (int i = 0; i < n && !pages.isEmpty(); i++) {
            close(pages.remove(pages.size() - 1));
        }
    }

    /**
     * 关闭除当前页面以外的所有页面
     */
    public synchronized void clearAllPages() {
        // Removes from the bottom, so only the top page remains; with 0 or 1 pages nothing
        // happens.
        while (pages.size() > 1) {
            close(pages.remove(0));
        }
    }

    /**
     * 结束轻应用进程
     */
    public void killMiniappProcess() {
        // Kills every running process of this app whose name ends in ":lma".
        ActivityManager am = (ActivityManager) HybridCore.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (GmuManager.isLMAProcess(info.processName)) {
                Process.killProcess(info.pid);
            }
        }
    }

    private static void close(Object page) {
        // An Activity is finished; a Fragment is removed from its manager only if it is still
        // added.
        if (page instanceof Activity) {
            ((Activity) page).finish();
        } else if (page instanceof Fragment) {
            Fragment fragment = (Fragment) page;
            if (fragment.isAdded()) {
                // commitAllowingStateLoss lets the removal go ahead even after the host has saved
                // its state.
                fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
