/*
 * Adapts an androidx DialogFragment to IDialogFragment so PermissionRequestDialogHolder can run
 * the request; each lifecycle callback is forwarded to the holder.
 */
package com.wellebex.gmubase.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * androidx 的权限申请对话框，流程交给 PermissionRequestDialogHolder
 */
public class PermissionRequestAndroidxDialog extends DialogFragment implements IDialogFragment {
    /**
     * The holder is built with this fragment during construction and drives it through
     * IDialogFragment.
     */
    private final PermissionRequestDialogHolder holder = new PermissionRequestDialogHolder(this);

    public void setPermissionCallback(IPermissionCallback callback) {
        // The callback lives only in the holder, not in the fragment arguments.
        holder.setPermissionCallback(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The PermissionBean list must be set in the arguments under the holder's key before the
        // fragment is created; requireArguments throws IllegalStateException when there are none.
        holder.setPermissionBeans(requireArguments().<PermissionBean>getParcelableArrayList(PermissionRequestDialogHolder.ARGUMENT_KEY_PERMISSION_BEANS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return holder.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The holder step runs after super, once the host Activity is attached.
        holder.onActivityCreated();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Fragment.requestPermissions delivers results to this fragment, and they go on to the
        // holder.
        holder.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(int requestCode, String[] permissions) {
        // Swaps the argument order to match Fragment.requestPermissions(String[], int).
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void dismissDialog() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }
}
