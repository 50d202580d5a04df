/*
 * Adds to a web chrome client proxy a thin tinted progress bar over the web view, full-screen
 * video that hides the page's header and bars, HTML file choosing through camera or document
 * picker, and a camera and microphone permission check. The constructor finds the hosting
 * PageBaseActivity and saves the status bar and header visibility, which leaving full screen
 * restores. onShowFileChooser stores the page's callback and picks a chooser from the first accept
 * type. Each chooser registers mFileChooseResult on the current PageBaseActivity before launching,
 * and that handler answers the stored callback and then clears it.
 */
package com.wellebex.gmubase.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.permission.PermissionBean;
import com.wellebex.gmubase.utils.permission.PermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.webview.IPermissionRequest;
import com.wellebex.gmubase.webview.IWebviewInterface;
import com.wellebex.gmubase.webview.ValueCallback;
import com.wellebex.gmubase.webview.chromeclient.GmuWebViewChromeClientProxy;
import com.wellebex.gmubase.webview.chromeclient.IWebChromeClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightWebChromeClient extends GmuWebViewChromeClientProxy {
    /**
     * Request codes for startActivityForResult, matched in mFileChooseResult to tell photo
     * capture, document selection and video capture results apart; they must stay distinct.
     */
    private static final int INTENT_REQUEST_IMAGE_CAPTURE = 0x2710;
    private static final int INTENT_REQUEST_FILE_SELECT = 0x2711;
    private static final int INTENT_REQUEST_VIDEO_CAPTURE = 0x2712;

    /**
     * Its context builds the progress bar, the bar is added to it as a child, and its URL goes to
     * the permission interceptor.
     */
    protected IWebviewInterface webView;
    /**
     * When true, onProgressChanged drives mProgressBar; enabling it later through
     * setShowProgressBar also creates the bar.
     */
    private boolean showProgressBar;
    private ProgressBar mProgressBar;
    /**
     * Zero means unset: initProgressBarView replaces zero with a default blue before tinting.
     * Color.TRANSPARENT is zero, so the four-argument constructor also ends up with that default.
     */
    private int progressBarColor;
    /**
     * Zero keeps the default horizontal progress drawable.
     */
    private int progressBarDrawableId;
    /**
     * Non-null while a full-screen view is shown; further show requests are refused until
     * onGmuHideCustomView clears it.
     */
    private View mVideoView;
    //全屏需要添加的容器view
    private ViewGroup fullScreenParentView;

    /**
     * Set by onShowFileChooser and set to null once mFileChooseResult has answered it, so the
     * action sheet's dismiss listener only answers while no result was delivered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private IWebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Sheet of the latest image or video choice; closed by the result handler or when camera
     * permission is refused.
     */
    private ActionSheet fileChooseActionSheetDialog;
    /**
     * Media store entries created before the camera starts; the camera writes into them, and they
     * are returned to the page on success or deleted on cancel.
     */
    private Uri imageUri;
    private Uri videoUri;
    /**
     * May stay null; every header, footer and immersive change is then skipped.
     */
    private PageBaseActivity pageBaseActivity;
    /**
     * Visibility codes saved by the constructor, e.g. View.VISIBLE (0) or View.GONE. Leaving full
     * screen restores the header from titleBarStatus and leaves immersive mode only when statusBar
     * was 0.
     */
    protected int statusBar;
    protected int titleBarStatus; //保存状态栏和头部栏的初始状态
    /**
     * Same as the next constructor with Color.TRANSPARENT, which initProgressBarView turns into
     * the default blue.
     */
    public LightWebChromeClient(IWebviewInterface webView,boolean showProgressBar, int progressBarDrawableId, ViewGroup fullScreenParentView) {
        this(webView,showProgressBar, progressBarDrawableId, Color.TRANSPARENT, fullScreenParentView);
    }

    public LightWebChromeClient(IWebviewInterface webView,boolean showProgressBar, int progressBarDrawableId, int progressBarColor, ViewGroup fullScreenParentView) {
        this.showProgressBar = showProgressBar;
        this.webView = webView;

        this.progressBarColor = progressBarColor;
        this.progressBarDrawableId = progressBarDrawableId;
        this.fullScreenParentView = fullScreenParentView;
        // The bar needs the web view's context, so webView must be non-null here.
        if (showProgressBar) {
            initProgressBarView();
        }

        // Lookup order: HybridCore's current activity, then the page manager's current activity,
        // then the web view's context; if none is a PageBaseActivity the field stays null.
        if (HybridCore.getInstance().getCurrentActivity() instanceof PageBaseActivity){
            pageBaseActivity = (PageBaseActivity)HybridCore.getInstance().getCurrentActivity();
        }else if (HybridCore.getInstance().getPageManager() != null && HybridCore.getInstance().getPageManager().getCurrentActivity() instanceof PageBaseActivity) {
            pageBaseActivity = (PageBaseActivity)HybridCore.getInstance().getPageManager().getCurrentActivity();
        }else if (webView.getContext() instanceof PageBaseActivity){
            pageBaseActivity = (PageBaseActivity)webView.getContext();
        }
        // Without a base layout both saved values stay 0, which the hide path treats as visible.
        if (null != pageBaseActivity && null != pageBaseActivity.getBaseLayout()) {
            statusBar = pageBaseActivity.getBaseLayout().getStatusbarContent().getVisibility();
            titleBarStatus = pageBaseActivity.getHeader().getVisibility();
        }
    }

    @Override
    public void onProgressChanged(IWebviewInterface view, int newProgress) {
        if (showProgressBar) {
            if (mProgressBar != null) {
                // 100 means loading finished, so the bar hides; any lower value shows it again,
                // e.g. a new navigation reporting 10 brings it back at 10%.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        }
    }

    @Override
    public void onShowCustomView(View videoView, IWebChromeClient.CustomViewCallback customViewCallback) {
        // The accept/refuse result is dropped here; callers that need it call
        // onShowLightCustomView directly.
        onShowLightCustomView(videoView,customViewCallback);
    }

    /**
     * Returns false and at once tells the new callback its view is hidden when a view is already
     * full screen. Otherwise it stores the view and callback, fills the container with the view
     * and hides the page chrome.
     */
    public boolean onShowLightCustomView(View videoView, IWebChromeClient.CustomViewCallback customViewCallback) {
        if (mVideoView != null) {
            customViewCallback.onCustomViewHidden();
            return false;
        }
        mVideoView = videoView;
        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no container the view is only remembered, not shown.
        if (null != fullScreenParentView) {
            fullScreenParentView.addView(mVideoView);
        }
        mCustomViewCallback = customViewCallback;
        if (pageBaseActivity != null) {
            //全屏，隐藏头部和标题栏
            pageBaseActivity.setImmersiveMode(true);
            pageBaseActivity.getHeader().setVisibility(View.GONE);
            pageBaseActivity.getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            // The footer is touched only when the current activity's simple class name is
            // GMUActivity; exceptions from it are printed and ignored.
            if ("GMUActivity".equals(HybridCore.getInstance().getCurrentActivity().getClass().getSimpleName())){
                try {
                    pageBaseActivity.getFooter().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public void onGmuHideCustomView() {
        // The web content is told full screen ended before the view is detached.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
        }
        mVideoView.setVisibility(View.GONE);
        if (null != fullScreenParentView) {
            fullScreenParentView.removeView(mVideoView);
        }
        // Clearing the field lets the next onShowLightCustomView be accepted.
        mVideoView = null;
        if (pageBaseActivity != null) {
            //退出全屏，恢复头部和标题栏
            if (0 == statusBar) {
                pageBaseActivity.setImmersiveMode(false);
            }
            pageBaseActivity.getHeader().setVisibility(titleBarStatus);
            // The fill view takes the header's saved visibility, matching how both were hidden
            // together.
            pageBaseActivity.getBaseLayout().getfillEmptyPostionView().setVisibility(titleBarStatus);
            if ("GMUActivity".equals(HybridCore.getInstance().getCurrentActivity().getClass().getSimpleName())){
                try {
                    // The footer is made visible whatever its state before full screen.
                    pageBaseActivity.getFooter().setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    /**
     * Enabling creates the bar once; disabling keeps an existing bar on screen, but
     * onProgressChanged stops updating it.
     */
    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        if (showProgressBar) {
            initProgressBarView();
        }
    }

    public IWebviewInterface getWebView() {
        return webView;
    }

    public void setWebView(IWebviewInterface webView) {
        this.webView = webView;
    }

    public int getProgressBarColor() {
        return progressBarColor;
    }

    private void initProgressBarView() {
        // Built once; later calls keep the existing bar and its settings.
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            if (progressBarDrawableId != 0) {
                mProgressBar.setProgressDrawable(webView.getContext().getResources().getDrawable(progressBarDrawableId));
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * webView.getContext().getResources().getDisplayMetrics().density));
            if (progressBarColor == 0) {
                progressBarColor = Color.parseColor("#3F8EF0");
            }
            // SRC_IN paints the color inside the drawable's shape, so a custom drawable keeps its
            // shape but takes progressBarColor.
            mProgressBar.getProgressDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
            mProgressBar.setLayoutParams(layoutParams);
            webView.addView(mProgressBar);
        }
    }

    public int getProgressBarDrawableId() {
        return progressBarDrawableId;
    }

    /**
     * Read only by initProgressBarView, so changing it after the bar exists leaves the bar
     * unchanged.
     */
    public void setProgressBarDrawableId(int progressBarDrawableId) {
        this.progressBarDrawableId = progressBarDrawableId;
    }

    /**
     * Tints an existing bar at once; a bar built later is tinted with it as well.
     */
    public void setProgressBarColor(int progressBarColor) {
        this.progressBarColor = progressBarColor;
        if (mProgressBar != null) {
            mProgressBar.getProgressDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * 根据类型，打开相应的文件选择器
     */
    private void openFileChooseByType(String typeStr) {
        // An empty or unmatched type opens the picker for all files, e.g. "image/png" goes to
        // imageChoose and "application/pdf" to fileChoose.
        if (TextUtils.isEmpty(typeStr)) {
            LightWebChromeClient.this.fileChoose();
        } else if (typeStr.startsWith("video/")) {
            LightWebChromeClient.this.videoChoose();
        } else if (typeStr.startsWith("image/")) {
            LightWebChromeClient.this.imageChoose();
        } else {
            LightWebChromeClient.this.fileChoose();
        }
    }
    @Override
    public boolean onShowFileChooser(IWebviewInterface webView, ValueCallback<Uri[]> filePathCallback, IWebChromeClient.FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        // Accept types are read only on Lollipop and above; below that, or with an empty list, the
        // type stays empty, and only the first entry decides.
        int acceptTypesLength = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&&fileChooserParams.getAcceptTypes().length>0?fileChooserParams.getAcceptTypes().length:0;
        String typeStr = "";
        if(acceptTypesLength>0) {
            typeStr = fileChooserParams.getAcceptTypes()[0];
        }
        openFileChooseByType(typeStr);
        // True means the stored callback will be answered later, by a result or by the sheet's
        // dismiss listener.
        return true;
    }

    /**
     * 选择视频，进行录像或从文件选择
     */
    private void videoChoose() {
        // The result handler is registered before anything launches so the camera or picker result
        // reaches this client; a non-PageBaseActivity gets no handler.
        Activity currentActivity = HybridCore.getInstance().getCurrentActivity();
        if (currentActivity instanceof PageBaseActivity) {
            ((PageBaseActivity) currentActivity).setIActivityEvent(mFileChooseResult);
        }
        fileChooseActionSheetDialog = new ActionSheet(currentActivity);
        //ActionItem录像
        ActionSheet.ActionItem item1 = new ActionSheet.ActionItem("录像", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionBean permissionBean = new PermissionBean(Manifest.permission.CAMERA);
                Map<String, Object> params = new HashMap<>();
                params.put("url", webView.getUrl());
                // The page URL goes to the interceptor with code 1; a non-null result replaces the
                // plain camera request.
                PermissionBean interceptBean = PermissionUtils.checkPermissionMessageInterceptor(1,params);
                if(interceptBean!=null) {
                    permissionBean = interceptBean;
                }
                PermissionUtils.requestPermission(currentActivity, permissionBean, new PermissionCallback() {
                    @Override
                    public void onAllPermissionResult(boolean result) {
                        if (result) {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            // An empty video entry is inserted first and passed as the output
                            // target, so the recorder writes into it; its URI is what the page
                            // receives on success.
                            videoUri = currentActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                            currentActivity.startActivityForResult(intent, INTENT_REQUEST_VIDEO_CAPTURE);
                        } else {
                            Toast.makeText(currentActivity, "缺少相机权限!", Toast.LENGTH_LONG).show();
                            // Dismissing triggers the dismiss listener, which answers the page
                            // with null.
                            fileChooseActionSheetDialog.dismiss();
                        }
                    }
                });


            }
        });
        fileChooseActionSheetDialog.addActionItem(item1);

        //actionItem2 选择存放的视频
        ActionSheet.ActionItem item2 = new ActionSheet.ActionItem("选择视频", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker as fileChoose, limited to video types; the sheet stays open until
                // the result handler closes it.
                fileChoose("video/*");
            }
        });
        fileChooseActionSheetDialog.addActionItem(item2);
        fileChooseActionSheetDialog.show();

        // Any dismissal while the page callback is still pending, such as a back press or a
        // refused permission, answers it with null. A delivered result has already cleared the
        // callback, so no second answer is sent.
        fileChooseActionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
        });
    }

    /**
     * Picker for any MIME type.
     */
    private void fileChoose() {
        fileChoose("*/*");
    }

    /**
     * Mirrors videoChoose with photo capture and an image-only picker.
     */
    private void imageChoose() {
        Activity currentActivity = HybridCore.getInstance().getCurrentActivity();
        if (currentActivity instanceof PageBaseActivity) {
            ((PageBaseActivity) currentActivity).setIActivityEvent(mFileChooseResult);
        }
        fileChooseActionSheetDialog = new ActionSheet(currentActivity);
        //ActionItem拍照
        ActionSheet.ActionItem item1 = new ActionSheet.ActionItem("拍照", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionBean permissionBean = new PermissionBean(Manifest.permission.CAMERA);
                Map<String, Object> params = new HashMap<>();
                params.put("url", webView.getUrl());
                PermissionBean interceptBean = PermissionUtils.checkPermissionMessageInterceptor(1,params);
                if(interceptBean!=null) {
                    permissionBean = interceptBean;
                }
                PermissionUtils.requestPermission(currentActivity, permissionBean, new PermissionCallback() {
                    @Override
                    public void onAllPermissionResult(boolean result) {
                        if (result) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The entry is inserted through HybridCore's current activity, not the
                            // captured currentActivity.
                            imageUri = HybridCore.getInstance().getCurrentActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            currentActivity.startActivityForResult(intent, INTENT_REQUEST_IMAGE_CAPTURE);
                        } else {
                            Toast.makeText(currentActivity, "缺少相机权限!", Toast.LENGTH_LONG).show();
                            fileChooseActionSheetDialog.dismiss();
                        }
                    }
                });
            }
        });
        fileChooseActionSheetDialog.addActionItem(item1);

        //actionItem2 选择已存放的照片
        ActionSheet.ActionItem item2 = new ActionSheet.ActionItem("选择照片", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileChoose("image/*");
            }
        });
        fileChooseActionSheetDialog.addActionItem(item2);
        fileChooseActionSheetDialog.show();

        fileChooseActionSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
        });
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lists only items that can be opened as streams,
     * filtered by acceptType.
     */
    private void fileChoose(String acceptType) {
        Activity currentActivity = HybridCore.getInstance().getCurrentActivity();
        if (currentActivity instanceof PageBaseActivity) {
            ((PageBaseActivity) currentActivity).setIActivityEvent(mFileChooseResult);
        }
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        currentActivity.startActivityForResult(i, INTENT_REQUEST_FILE_SELECT);
    }

    /**
     * Receives the page activity's results; other request codes only close the sheet.
     */
    private PageBaseActivity.IActivityEvent mFileChooseResult = new PageBaseActivity.IActivityEvent() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled capture leaves its pre-inserted empty media entry, which is deleted.
            Uri captureUri = requestCode == INTENT_REQUEST_IMAGE_CAPTURE ? imageUri : requestCode == INTENT_REQUEST_VIDEO_CAPTURE ? videoUri : null;
            if (resultCode != Activity.RESULT_OK && captureUri != null) {
                HybridCore.getInstance().getContext().getContentResolver().delete(captureUri, null, null);
            }
            if (requestCode == INTENT_REQUEST_IMAGE_CAPTURE) {
                if (uploadMessageAboveL != null) {
                    // A non-OK result sends null, cancelling the page's selection; OK returns the
                    // URI the camera wrote into.
                    Uri[] imgs = (resultCode == Activity.RESULT_OK) ? new Uri[]{imageUri} : null;
                    uploadMessageAboveL.onReceiveValue(imgs);
                    uploadMessageAboveL = null;
                }
            } else if (requestCode == INTENT_REQUEST_VIDEO_CAPTURE) {
                if (uploadMessageAboveL != null) {
                    Uri[] vids = (resultCode == Activity.RESULT_OK) ? new Uri[]{videoUri} : null;
                    uploadMessageAboveL.onReceiveValue(vids);
                    uploadMessageAboveL = null;
                }
            } else if (requestCode == INTENT_REQUEST_FILE_SELECT) {
                if (uploadMessageAboveL != null) {
                    // Turning the picker's returned intent into URIs is left to parseResult.
                    Uri[] files = IWebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    uploadMessageAboveL.onReceiveValue(files);
                    uploadMessageAboveL = null;
                }
            }
            // Closed last, after the callback was cleared, so the dismiss listener does not answer
            // again.
            if (null != fileChooseActionSheetDialog && fileChooseActionSheetDialog.isShowing()) {
                fileChooseActionSheetDialog.dismiss();
            }
        }
    };

    /**
     * 在H5调用相机或麦克风时，检查访问权限
     */
    @Override
    public void onPermissionRequest(IPermissionRequest request) {
        String[] resources = request.getResources();
        boolean hasPermission = false;
        List<String> list = Arrays.asList(resources);
        // When both camera and microphone are requested, both must be held. A request naming
        // neither resource is always denied.
        if (list.contains("android.webkit.resource.VIDEO_CAPTURE")) {
            if (ActivityCompat.checkSelfPermission(HybridCore.getInstance().getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            } else {
                hasPermission = false;
            }
        }
        if (list.contains("android.webkit.resource.AUDIO_CAPTURE")) {
            if (ActivityCompat.checkSelfPermission(HybridCore.getInstance().getCurrentActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // With audio alone this becomes true; with video also requested it keeps the
                // camera outcome.
                hasPermission = hasPermission || !list.contains("android.webkit.resource.VIDEO_CAPTURE");
            } else {
                hasPermission = false;
            }
        }
        if (hasPermission) {
            // Only the resources that were checked are granted.
            List<String> granted = new ArrayList<>(list);
            // Any other requested resource is left out of the grant.
            granted.retainAll(Arrays.asList("android.webkit.resource.VIDEO_CAPTURE", "android.webkit.resource.AUDIO_CAPTURE"));
            request.grant(granted.toArray(new String[0]));
        } else {
            request.deny();
        }
    }
}
