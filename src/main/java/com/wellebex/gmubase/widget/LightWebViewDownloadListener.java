/*
 * Handles web view download requests by saving the file under an app-specific downloads directory
 * and then opening it. A static custom listener, when set, takes over every request for all
 * instances. Otherwise the name comes from the Content-Disposition filename or the URL's last
 * segment and must resolve directly inside the save root. The file is then downloaded with the
 * page's cookies and, on the main thread, opened as an image preview, a PDF preview or through the
 * system.
 */
package com.wellebex.gmubase.widget;

import android.os.Environment;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuInternalTemplateOpenHelper;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.network.DefaultOnHttpListener;
import com.wellebex.gmubase.network.GMUDefaultHttpAdapter;
import com.wellebex.gmubase.network.GMUHTTPRequest;
import com.wellebex.gmubase.network.GMUHTTPResponse;
import com.wellebex.gmubase.network.IGMUHttpAdapter;
import com.wellebex.gmubase.utils.FileTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.MIMEHelper;
import com.wellebex.gmubase.utils.ToastUtils;
import com.wellebex.gmubase.webview.IWebviewInterface;
import com.wellebex.gmubase.webview.manager.GmuCookieManager;

import java.io.File;
import java.io.IOException;

public class LightWebViewDownloadListener extends AbstractWebViewDownloadListener {
    private static final String TAG = "LightWebViewDownloadListener";

    /**
     * Built when the class loads, so HybridCore must already hold its context; all downloads share
     * this directory.
     */
    public static final File FILE_SAVE_ROOT_PATH = new File(
            HybridCore.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "WebViewDownloadCaches");
    /**
     * Static, so one setting affects every instance.
     */
    private static AbstractWebViewDownloadListener customDownloadListener;

    public LightWebViewDownloadListener(IWebviewInterface webView) {
        super(webView);
    }

    @Override
    public void onDownloadStart(IWebviewInterface webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (null != customDownloadListener) {
            customDownloadListener.onDownloadStart(webView, url, userAgent, contentDisposition, mimetype, contentLength);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // getName in parseFileName drops leading folders, e.g. "a/b.txt" becomes "b.txt".
        String fileName = parseFileName(contentDisposition, url);
        File saveFile = new File(FILE_SAVE_ROOT_PATH, fileName);
        // Rejects names that do not land directly in the root, e.g. ".." or an empty name from a
        // URL ending in "/", both of which resolve outside it.
        if (!isInSaveRoot(saveFile)) {
            ToastUtils.showToast("下载失败");
            LogUtils.e(TAG, "下载失败, url: " + url + " fileName: " + fileName);
            return;
        }
        String saveFilePath = saveFile.getAbsolutePath();
        download(url, saveFilePath, new DefaultOnHttpListener() {
            @Override
            public void onHttpStart() {
                ToastUtils.showToast("开始下载");
                LogUtils.d(TAG, "开始下载, url: " + url + ", saveFilePath: " + saveFilePath);
            }

            @Override
            public void onHttpFinish(GMUHTTPResponse response) {
                // The outcome is handled on the main thread through mainHandler, since it shows
                // toasts and opens screens.
                HybridCore.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            // Images are matched by MIME type or name; if the internal preview
                            // cannot open, the system viewer is used.
                            if (MIMEHelper.isGmuSupportImageType(mimetype) || FileTool.isImageTypeFile(fileName)) {
                                boolean openPreviewSucceed = GmuInternalTemplateOpenHelper.openImagePreview(HybridCore.getInstance().getCurrentActivity(), fileName, saveFilePath);
                                if (!openPreviewSucceed) {
                                    FileTool.openSystemFileRead(saveFilePath);
                                }
                            } else if (MIMEHelper.isPdfMineType(mimetype) || FileTool.isPdfTypeFile(fileName)) {
                                GmuInternalTemplateOpenHelper.openFilePreview(HybridCore.getInstance().getCurrentActivity(), saveFilePath, fileName);
                            } else {
                                FileTool.openSystemFileRead(saveFilePath);
                            }
                        } else {
                            ToastUtils.showToast("下载失败");
                            LogUtils.e(TAG, "下载失败, url: " + url + " ErrorInfo: " + response.getErrorInfo());
                        }
                    }
                });
            }
        });
    }

    private String parseFileName(String contentDisposition, String url) {
        String fileName;
        // Each ';'-separated part is checked, e.g. 'attachment; filename="a b.pdf"' gives a b.pdf;
        // only the first filename= part counts and filename*= parts never match.
        String[] dispositions = contentDisposition.split(";");
        for (String disposition : dispositions) {
            if (disposition.trim().startsWith("filename=")) {
                int startIndex = disposition.indexOf("=") + 1;
                fileName = disposition.substring(startIndex).trim().replace("\"", "");
                return new File(fileName).getName();
            }
        }
        // The fallback keeps everything after the last '/', query included, e.g.
        // "/files/f.zip?v=1" gives "f.zip?v=1".
        int startIndex = url.lastIndexOf("/") + 1;
        fileName = url.substring(startIndex);
        return new File(fileName).getName();
    }

    private static boolean isInSaveRoot(File file) {
        // Canonical paths resolve ".." and links before comparing; any IOException counts as
        // outside the root.
        try {
            File root = FILE_SAVE_ROOT_PATH.getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            return root.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    private void download(String url, String saveFilePath, IGMUHttpAdapter.OnHttpListener listener) {
        GMUHTTPRequest request = new GMUHTTPRequest();
        request.url = url;
        request.isImport = true;
        // Sends the cookies stored for this URL, so downloads behind a login use the page's
        // session.
        request.putHeaderParam("Cookie", GmuCookieManager.getInstance().getCookie(url));
        GMUDefaultHttpAdapter.getInstance().download(request, saveFilePath, listener);
    }

    /**
     * Passing null restores the built-in download handling.
     */
    public static void setCustomDownloadListener(AbstractWebViewDownloadListener downloadListener) {
        customDownloadListener = downloadListener;
    }


}
