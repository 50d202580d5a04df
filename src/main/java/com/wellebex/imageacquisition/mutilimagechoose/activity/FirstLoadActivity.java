/*
 * Shows the device's images in a four-column grid and lets the user pick up to maxCount of them.
 * Picks live in the shared Bimp.tempSelectBitmap list, and each pick's position in that list gives
 * the number on its badge. Rows come from ImageRepository through a callback that either replaces
 * the list (mode 0) or appends a page (mode 1); scrolling to the bottom asks for the next page,
 * starting at the current size. Tapping an image opens PreviewActivity, or starts an external crop
 * with request code 3 when one pick is allowed and cropping is forced. Confirming reports to the
 * static albumInterfaceListener.
 */
package com.wellebex.imageacquisition.mutilimagechoose.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.ScreenUtils;
import com.wellebex.gmubase.utils.permission.MediaPermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.dao.ImageAcquisition;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.adapter.MyToast;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;
import com.wellebex.imageacquisition.mutilimagechoose.popwindow.AlbumFolderSelectPopupWindow;
import com.wellebex.imageacquisition.utils.ImageRepository;
import com.wellebex.imageacquisition.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirstLoadActivity extends Activity {

    /**
     * Payload passed to notifyItemChanged so the adapter's payload branch redraws only the mask
     * and the numbered badge, without loading the thumbnail again through Glide.
     */
    private static final String NOTIFY_PAYLOADS_SELECTED = "selected";

    /**
     * Request code for PreviewActivity; onActivityResult tells it apart from the crop request,
     * which uses code 3.
     */
    private static final int INTENT_PREVIEW = 100;

    private Button selectFolderBt;
    private Button confirmBt;
    private ImageView cancelIv;
    private TextView previewTv;
    private View albumMaskView;
    private RecyclerView albumRv;
    private TextView albumEmptyTv;
    private CheckBox originCheckBox;

    private RelativeLayout headerRl;
    private RelativeLayout tipSettingRl;

    private AlbumFolderSelectPopupWindow folderSelectPopupWindow;

    /**
     * Rows shown by the grid, in adapter order, so an index here is the adapter position of an
     * image row. dataList.indexOf maps a selected ImageData back to its row using ImageData's
     * equals.
     */
    private ArrayList<ImageData> dataList = new ArrayList<>();
    /**
     * Upper bound on Bimp.tempSelectBitmap. A value of 1 also enables cropped-path handling after
     * preview, crop-result handling, and, with forceCropPhoto, the crop flow.
     */
    private int maxCount = 9;
    /**
     * May be null. Null makes confirm call onReceivedSelectedPhotos. Otherwise whether it holds
     * "original", "compressed" or both decides the argument to onReceivedPickPhotos.
     */
    private ArrayList<String> sizeTypeList;

    private int mAspectX;
    private int mAspectY;
    private boolean isCropPhoto = false;
    private boolean forceCropPhoto = false;
    /**
     * Output Uri returned by ImageUtils.openCropImageIntent. It is set on the selected item when
     * the crop returns RESULT_OK, and passed to deleteImageInSystemAlbum on any other result.
     */
    private Uri imageCropUri = null;
    /**
     * Folder name passed to paged queries, to the folder popup and to PreviewActivity; it also
     * labels the folder button when access is not limited.
     */
    private String currentFolderName = "所有图片";

    /**
     * Adapter position of the last tapped image; after preview returns, that row's Uri is replaced
     * with the cropped path.
     */
    private int curSelectIndex = 0;

    /**
     * Holds the one item waiting for the crop; it is copied into Bimp.tempSelectBitmap only when
     * the crop returns RESULT_OK, so a cancelled crop leaves the selection as it was.
     */
    private ArrayList<ImageData> cropImageList = new ArrayList<>();
    /**
     * Set by refreshMediaPermissionState; while true, the folder button ignores taps, because only
     * the images the user granted can be shown.
     */
    private boolean isLimitMediaPermissionState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlig_plugin_camera_album);

        // Every extra has a default, so a bare Intent opens a 9-image picker with no crop and no
        // size choice.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        mAspectX = getIntent().getIntExtra("mAspectX", 0);
        mAspectY = getIntent().getIntExtra("mAspectY", 0);
        isCropPhoto = getIntent().getBooleanExtra("isCropPhoto", false);
        forceCropPhoto = getIntent().getBooleanExtra("forceCropPhoto", false);
        sizeTypeList = getIntent().getStringArrayListExtra("sizeTypeList");

        // Registering in CacheActivity.activityList lets CacheActivity.finishActivity close this
        // screen along with the others in the flow. The list is created lazily, and the contains
        // check keeps this instance from being added twice.
        if (CacheActivity.activityList == null) {
            CacheActivity.activityList = new LinkedList<>();
        }

        if (!CacheActivity.activityList.contains(this)) {
            CacheActivity.addActivity(this);
        }

        // Order matters: initView creates albumAdapter and clears the old selection before
        // initEvent registers callbacks that use the adapter, and initData queries only after the
        // query callback is in place.
        this.initView();
        this.initEvent();
        this.initData();
    }

    private void initView() {
        headerRl = findViewById(R.id.album_header_rl);
        tipSettingRl = findViewById(R.id.album_tip_setting_rl);
        ((TextView) findViewById(R.id.album_tip_setting_tv)).setText(getString(R.string.hlig_album_goto_setting, AppConfig.getAppName()));
        selectFolderBt = findViewById(R.id.album_select_folder_bt);
        cancelIv = findViewById(R.id.album_cancel_iv);
        previewTv = findViewById(R.id.album_preview_tv);
        confirmBt = findViewById(R.id.album_confirm_bt);
        originCheckBox = findViewById(R.id.album_origin_cb);
        albumMaskView = findViewById(R.id.album_mask_view);
        albumRv = findViewById(R.id.album_rv);
        albumEmptyTv = findViewById(R.id.album_empty_tv);

        // The checkbox appears only when both sizes are offered; with one size, that size decides
        // the result and there is nothing to choose.
        if (sizeTypeList != null && sizeTypeList.contains("original") && sizeTypeList.contains("compressed")) {
            originCheckBox.setVisibility(View.VISIBLE);
        }

        // In forced crop mode a single tap starts the crop, so there is no group preview of the
        // selection.
        if (this.forCropState()) {
            previewTv.setVisibility(View.GONE);
        }

        // Bimp.tempSelectBitmap is static and shared, so it is cleared here to keep badges from an
        // earlier session from showing.
        Bimp.tempSelectBitmap.clear();
        albumAdapter = new AlbumAdapter();
        // Four columns match itemHeight, which is screen width divided by 4, so cells are roughly
        // square; for example, a 1080 px wide screen gives 270 px cells.
        albumRv.setLayoutManager(new GridLayoutManager(this, 4));
        albumRv.setAdapter(albumAdapter);

        refreshMediaPermissionState();
        refreshBtStatus();
    }

    /**
     * Checks read access for images. Limited access shows the settings tip bar, sets the flag that
     * disables folder switching, and gives the folder button a fixed label instead of the folder
     * name.
     */
    private void refreshMediaPermissionState() {
        // 1 = limited (partial) media access
        int permissionState = PermissionUtils.checkReadMediaPermission(this, "gmu.permission.media.image");
        if (permissionState == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED) {
            tipSettingRl.setVisibility(View.VISIBLE);
            isLimitMediaPermissionState = true;
        } else {
            tipSettingRl.setVisibility(View.GONE);
            isLimitMediaPermissionState = false;
        }
        selectFolderBt.setText(isLimitMediaPermissionState ? "可访问的照片" : currentFolderName);
    }

    private void initData() {
        // Results come back through the image query callback registered in initEvent, not as a
        // return value.
        ImageRepository.INSTANCE.queryImages(this);
    }

    private void initEvent() {

        // Cancel drops the shared selection before closing every cached activity, so no picks are
        // reported or carried into the next session.
        cancelIv.setOnClickListener(v -> {
            Bimp.tempSelectBitmap.clear();
            CacheActivity.finishActivity();
        });

        selectFolderBt.setOnClickListener(v -> {
            if (isLimitMediaPermissionState) {
                return;
            }

            // The popup lists folders, so it is not opened until the repository says its query has
            // finished; until then, a toast asks the user to wait.
            if (!ImageRepository.INSTANCE.queryFinished()) {
                Toast.makeText(FirstLoadActivity.this, "图片文件夹列表正在加载中，请稍候...", Toast.LENGTH_SHORT).show();
                return;
            }

            // A second tap on the button closes an open popup instead of opening another one.
            if (folderSelectPopupWindow != null && folderSelectPopupWindow.isShowing()) {
                folderSelectPopupWindow.dismiss();
            } else {
                folderSelectPopupWindow = AlbumFolderSelectPopupWindow.show(FirstLoadActivity.this
                        , headerRl, currentFolderName, folderName -> {
                            // Picking the folder already shown does nothing; a new folder updates
                            // the label and queries that folder again from offset 0.
                            if (!currentFolderName.equals(folderName)) {
                                currentFolderName = folderName;
                                selectFolderBt.setText(currentFolderName);
                                ImageRepository.INSTANCE.queryImagesByPage(0, currentFolderName);
                            }
                        });
                // The mask fades in with the popup; the dismiss listener fades it out however the
                // popup closes.
                animShowMask(true);
                folderSelectPopupWindow.setOnDismissListener(() -> animShowMask(false));
            }
        });

        confirmBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In crop mode at most one image can be selected, because maxCount is 1 there. The
                // selected image is checked, cropped and replaces any earlier pending crop item.
                if (forCropState()) {
                    // The button is enabled only when the selection is non-empty (see
                    // refreshBtStatus), and maxCount is 1 in crop mode, so index 0 is the single
                    // pick.
                    ImageData cropImageItem = Bimp.tempSelectBitmap.get(0);
                    if (isGifType(cropImageItem)) {
                        MyToast.showTextToast(FirstLoadActivity.this, "该场景下无法选择GIF");
                        return;
                    }

                    // The list is cleared before adding, so it holds exactly the item being
                    // cropped; it is applied only if the crop succeeds.
                    cropImageList.clear();
                    cropImageList.add(cropImageItem);
                    cropPhoto(FirstLoadActivity.this, Bimp.tempSelectBitmap.get(0).getImageUri());
                    return;
                }

                // The activities close before the listener is told, so the callback runs after
                // this screen has been asked to finish.
                CacheActivity.finishActivity();

                if (albumInterfaceListener != null) {
                    // Both sizes pass the checkbox state, "original" alone passes true and
                    // "compressed" alone passes false; a non-null list that has neither string
                    // calls no callback.
                    if (sizeTypeList != null) {
                        if (sizeTypeList.contains("original") && sizeTypeList.contains("compressed")) {
                            albumInterfaceListener.onReceivedPickPhotos(originCheckBox.isChecked());
                        } else if (sizeTypeList.contains("original")) {
                            albumInterfaceListener.onReceivedPickPhotos(true);
                        } else if (sizeTypeList.contains("compressed")) {
                            albumInterfaceListener.onReceivedPickPhotos(false);
                        }
                    } else {
                        albumInterfaceListener.onReceivedSelectedPhotos();
                    }
                }
            }
        });

        previewTv.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens the preview on the selected group from its first item; PreviewActivity
                // returns the checkbox state, and possibly a cropped path, to onActivityResult.
                Intent intent = new Intent(FirstLoadActivity.this, PreviewActivity.class);
                intent.putExtra("onlyPreviewGroup", true);
                intent.putExtra("selectFolderName", currentFolderName);
                intent.putExtra("currentItemIndex", 0);
                intent.putExtra("maxSelectCount", maxCount);
                intent.putExtra("sizeTypeList", sizeTypeList);
                intent.putExtra("originalChecked", originCheckBox.isChecked());
                intent.putExtra("mAspectX", mAspectX);
                intent.putExtra("mAspectY", mAspectY);
                intent.putExtra("isCropPhoto", isCropPhoto);
                startActivityForResult(intent, INTENT_PREVIEW);
            }
        });

        albumRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only when scrolling stops and the list can't scroll further down.
                // The offset is the number of rows loaded: for example, with 120 rows the next
                // page starts at 120.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean scrollBottom = !albumRv.canScrollVertically(1);
                    if (scrollBottom) {
                        ImageRepository.INSTANCE.queryImagesByPage(dataList.size(), currentFolderName);
                    } else {
                        albumRv.canScrollVertically(-1);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Keeps badges and buttons in step when Bimp changes elsewhere, such as in the preview;
        // onDestroy unregisters it.
        Bimp.registerChangeListener(onBimpItemChangeListener);

        ImageRepository.INSTANCE.setImageQueryCallback((mode, list) -> {
            // mode = 0 全量更新， mode = 1 分页更新
            if (mode == 0) {
                dataList.clear();
                dataList.addAll(list);
                albumAdapter.notifyDataSetChanged();
            } else if (mode == 1) {
                dataList.addAll(list);
                // The range starts at the old size: 40 rows plus a page of 20 makes 60, so 20 rows
                // are inserted starting at 40.
                albumAdapter.notifyItemRangeInserted(dataList.size() - list.size(), list.size());
            }

            // Checked after either mode, so an empty first page or an emptied folder shows the
            // empty-state text.
            if (dataList.isEmpty()) {
                albumEmptyTv.setVisibility(View.VISIBLE);
            } else {
                albumEmptyTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Labels show progress as selected/max, for example 3 of 9 gives "完成(3/9)" and "预览(3)". Both
     * controls are disabled while nothing is selected. In crop mode the confirm label is set after
     * this, so it replaces the count.
     */
    private void refreshBtStatus() {
        if (Bimp.tempSelectBitmap.isEmpty()) {
            confirmBt.setText("完成");
            confirmBt.setEnabled(false);

            previewTv.setText("预览");
            previewTv.setEnabled(false);
        } else {
            confirmBt.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/" + maxCount + ")");
            confirmBt.setEnabled(true);

            previewTv.setText("预览" + "(" + Bimp.tempSelectBitmap.size() + ")");
            previewTv.setEnabled(true);
        }

        if (this.forCropState()) {
            confirmBt.setText("下一步");
        }
    }

    /**
     * After a removal at index k, every selected item from k onward moves down one place, so its
     * badge number must drop by one. For example, with picks A, B, C and A removed, B and C are
     * redrawn as 1 and 2. Only the payload redraw runs.
     */
    private void refreshListSelectIndex(int firstUnSelectIndex) {
        for (int i = firstUnSelectIndex; i < Bimp.tempSelectBitmap.size(); i++) {
            ImageData item = Bimp.tempSelectBitmap.get(i);
            albumAdapter.notifyItemChanged(dataList.indexOf(item), NOTIFY_PAYLOADS_SELECTED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The preview may have changed the original-size choice, so the checkbox is synced from
        // its result.
        if (requestCode == INTENT_PREVIEW) {
            boolean originalChecked = data.getBooleanExtra("originalChecked", false);
            originCheckBox.setChecked(originalChecked);

            // In single-pick mode the preview can return a cropped file path, which replaces the
            // Uri of the row tapped last and redraws that row.
            if (maxCount == 1) {
                String cropImagePath = data.getStringExtra("cropImagePath");
                if (!TextUtils.isEmpty(cropImagePath)) {
                    dataList.get(curSelectIndex).setImageUri(Uri.parse(cropImagePath));
                    albumAdapter.notifyItemChanged(curSelectIndex);
                }
            }

        } else if (requestCode == 3) {
            // Only a successful crop changes the selection; any other result deletes the crop
            // output below.
            if (resultCode == Activity.RESULT_OK) {
                // The selection is replaced by the pending crop item, and that item is pointed at
                // the crop output before it is reported, so the listener sees the cropped image.
                if (maxCount == 1 && !cropImageList.isEmpty()) {
                    Bimp.tempSelectBitmap.clear();
                    Bimp.tempSelectBitmap.addAll(cropImageList);

                    if (imageCropUri != null) {
                        Bimp.tempSelectBitmap.get(0).setImageUri(imageCropUri);
                    }

                    CacheActivity.finishActivity();

                    if (albumInterfaceListener != null) {
                        if (sizeTypeList != null) {
                            if (sizeTypeList.contains("original") && sizeTypeList.contains("compressed")) {
                                albumInterfaceListener.onReceivedPickPhotos(originCheckBox.isChecked());
                            } else if (sizeTypeList.contains("original")) {
                                albumInterfaceListener.onReceivedPickPhotos(true);
                            } else if (sizeTypeList.contains("compressed")) {
                                albumInterfaceListener.onReceivedPickPhotos(false);
                            }
                        } else {
                            albumInterfaceListener.onReceivedSelectedPhotos();
                        }
                    }
                }
            } else {
                // A cancelled or failed crop has its output Uri removed from the system album so
                // no stray file is left behind.
                ImageUtils.deleteImageInSystemAlbum(HybridCore.getInstance().getCurrentActivity(), imageCropUri);
            }
        }
    }

    /**
     * Animates only alpha over 300 ms; the mask view's visibility is not changed here.
     */
    private void animShowMask(boolean show) {
        ObjectAnimator objectAnimator;
        if (show) {
            objectAnimator = ObjectAnimator.ofFloat(albumMaskView, "alpha", 0f, 1f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(albumMaskView, "alpha", 1f, 0f);
        }
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Reads the first three bytes through the content resolver and turns them into hex with
     * ImageAcquisition.bytesToHexString. It returns true when that hex text appears inside the
     * fixed constant. Any exception leaves hex null, so an unreadable Uri counts as not GIF. The
     * stream is closed in finally.
     */
    private boolean isGifType(ImageData item) {
        InputStream is = null;
        String hex = null;
        try {
            is = getContentResolver().openInputStream(item.getImageUri());
            byte[] b = new byte[3];
            is.read(b, 0, b.length);
            hex = ImageAcquisition.bytesToHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String fileTypeString = null;
        if (hex != null && "47494638".contains(hex)) {
            fileTypeString = "gif";
        }

        if ("gif".equals(fileTypeString)) {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Leaving by back clears the shared selection, the same as the cancel button.
        Bimp.tempSelectBitmap.clear();
        super.onBackPressed();
    }

    /**
     * Static, so it is shared by every instance; onDestroy sets it to null, so it must be set
     * again through setListener before each use of this screen.
     */
    public static AlbumInterface albumInterfaceListener;

    public interface AlbumInterface {

        void onReceivedPickPhotos(boolean isOriginal);

        void onReceivedSelectedPhotos();
    }

    public static void setListener(AlbumInterface listener) {
        albumInterfaceListener = listener;
    }

    /**
     * Cropping is forced only when exactly one image is allowed and the caller asked for it;
     * either condition alone keeps normal selection.
     */
    private boolean forCropState() {
        return maxCount == 1 && forceCropPhoto;
    }

    /**
     * 1.选择图片变化监听： 主要用于处理item的选择状态更新
     */
    private Bimp.OnBimpItemChangeListener onBimpItemChangeListener = new Bimp.OnBimpItemChangeListener() {
        // Redraws the whole added row without a payload, then updates the button counts.
        @Override
        public void onItemAdd(ImageData item) {
            albumAdapter.notifyItemChanged(dataList.indexOf(item));
            refreshBtStatus();
        }

        // Renumbers the picks that moved down from removeIndex, clears the removed row's badge,
        // and updates the buttons.
        @Override
        public void onItemRemove(int removeIndex, ImageData item) {
            refreshListSelectIndex(removeIndex);
            albumAdapter.notifyItemChanged(dataList.indexOf(item));
            refreshBtStatus();
        }
    };

    /**
     * Created in initView; the listeners and the query callback use it, so it must exist before
     * they fire.
     */
    private AlbumAdapter albumAdapter;

    /**
     * 1.图片适配器
     */
    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Image rows use type 0; type 1 is the trailing tile shown under limited access that asks
         * for access to more images.
         */
        private final static int VIEW_TYPE_IMAGE = 0;
        private final static int VIEW_TYPE_SELECT_MORE = 1;

        /**
         * Computed once when the adapter is built, so all cells share one height based on the
         * screen width at that time.
         */
        private int itemHeight = ScreenUtils.getScreenWidth(FirstLoadActivity.this) / 4;

        /**
         * Read at construction and re-read only by updateRecyclerViewPermissionState; getItemCount
         * and getItemViewType depend on it.
         */
        private boolean showPickMoreItem = PermissionUtils.checkReadMediaPermission(FirstLoadActivity.this, "gmu.permission.media.image") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED;

        public void updateRecyclerViewPermissionState() {
            showPickMoreItem = PermissionUtils.checkReadMediaPermission(FirstLoadActivity.this, "gmu.permission.media.image") == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED;
        }

        @Override
        public int getItemViewType(int position) {
            // The extra tile takes the last position, after all image rows, so positions 0 to
            // dataList.size() - 1 are still indexes into dataList.
            if (showPickMoreItem && position == getItemCount() - 1) {
                return VIEW_TYPE_SELECT_MORE;
            }

            return VIEW_TYPE_IMAGE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_SELECT_MORE) {
                View itemView = getLayoutInflater().inflate(R.layout.hlig_item_album_select_more, parent, false);
                // The tile gets the same fixed height as image cells so the grid stays even.
                itemView.getLayoutParams().height = itemHeight;
                return new AlbumSelectMoreViewHolder(itemView);
            } else {
                View itemView = getLayoutInflater().inflate(R.layout.hlig_item_album_image, parent, false);
                AlbumRecyclerViewHolder holder = new AlbumRecyclerViewHolder(itemView);
                holder.itemView.getLayoutParams().height = itemHeight;
                return holder;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof AlbumRecyclerViewHolder) {
                AlbumRecyclerViewHolder albumViewHolder = (AlbumRecyclerViewHolder) holder;

                // With no payload, the full bind runs and reloads the thumbnail; with the
                // selection payload, only the selection views change.
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position);
                } else {
                    String flag = payloads.get(0).toString();
                    ImageData imageItem = dataList.get(position);

                    if (NOTIFY_PAYLOADS_SELECTED.equals(flag)) {
                        int selectIndex = Bimp.tempSelectBitmap.indexOf(imageItem);
                        boolean isSelect = selectIndex >= 0;
                        albumViewHolder.maskView.setAlpha(isSelect ? 1.0f : 0.0f);
                        albumViewHolder.selectTv.setBackgroundResource(isSelect ? R.drawable.hlig_shape_circle_4686f2 : R.drawable.hlig_shape_ring_ffffff);
                        // Badges are 1-based: the pick at index 0 shows "1".
                        albumViewHolder.selectTv.setText(isSelect ? (selectIndex + 1) + "" : "");
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // 处理数据
            if (holder instanceof AlbumRecyclerViewHolder) {
                AlbumRecyclerViewHolder albumViewHolder = (AlbumRecyclerViewHolder) holder;
                // Reads the row by getAdapterPosition, and the click listeners below read it again
                // when tapped, so they use the holder's position at tap time rather than the one
                // captured at bind.
                ImageData imageItem = dataList.get(holder.getAdapterPosition());
                Glide.with(FirstLoadActivity.this).load(imageItem.getImageUri()).into(albumViewHolder.albumIv);

                int selectIndex = Bimp.tempSelectBitmap.indexOf(imageItem);
                boolean isSelect = selectIndex >= 0;

                albumViewHolder.maskView.setAlpha(isSelect ? 1.0f : 0.0f);
                albumViewHolder.selectTv.setBackgroundResource(isSelect ? R.drawable.hlig_shape_circle_4686f2 : R.drawable.hlig_shape_ring_ffffff);
                albumViewHolder.selectTv.setText(isSelect ? (selectIndex + 1) + "" : "");

                // The top-right area toggles selection; a tap anywhere else on the cell opens the
                // preview or the crop.
                albumViewHolder.selectFl.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        curSelectIndex = holder.getAdapterPosition();
                        int position = Bimp.tempSelectBitmap.indexOf(dataList.get(holder.getAdapterPosition()));
                        boolean isAdd = position >= 0;

                        if (isAdd) {
                            // Removal is by index, so the listener gets the index that the
                            // renumbering starts from.
                            Bimp.tempSelectBitmap.remove(position);

                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(albumViewHolder.maskView, "alpha", 1.0f, 0.0f);
                            objectAnimator.setDuration(250);
                            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            objectAnimator.setStartDelay(50);
                            objectAnimator.start();
                            albumViewHolder.selectTv.setBackgroundResource(R.drawable.hlig_shape_ring_ffffff);
                            albumViewHolder.selectTv.setText("");

                            // Removing the last pick leaves the size equal to its old index, so no
                            // others move: for example, removing index 2 of 3 leaves size 2, and
                            // the redraw is skipped.
                            if (position != Bimp.tempSelectBitmap.size()) {
                                refreshListSelectIndex(position);
                            }

                            refreshBtStatus();
                        } else {

                            // At the limit the tap only shows a toast; the selection and mask stay
                            // as they are.
                            if (Bimp.tempSelectBitmap.size() >= maxCount) {
                                MyToast.showTextToast(FirstLoadActivity.this, "超出可选图片张数,最多" + maxCount + "张图片");
                            } else {
                                Bimp.tempSelectBitmap.add(dataList.get(holder.getAdapterPosition()));

                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(albumViewHolder.maskView, "alpha", 0.0f, 1.0f);
                                objectAnimator.setDuration(250);
                                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                objectAnimator.setStartDelay(50);
                                objectAnimator.start();

                                albumViewHolder.selectTv.setBackgroundResource(R.drawable.hlig_shape_circle_4686f2);
                                // The new pick is added at the end of the list, so its badge
                                // number is the new size.
                                albumViewHolder.selectTv.setText(Bimp.tempSelectBitmap.size() + "");

                                refreshBtStatus();
                            }
                        }
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    if (forCropState()) {
                        ImageData cropImageItem = dataList.get(holder.getAdapterPosition());
                        if (isGifType(cropImageItem)) {
                            MyToast.showTextToast(FirstLoadActivity.this, "该场景下无法选择GIF");
                            return;
                        }

                        // The crop item is stored before the crop starts, because onActivityResult
                        // reads it when code 3 comes back.
                        curSelectIndex = holder.getAdapterPosition();
                        cropImageList.clear();
                        cropImageList.add(cropImageItem);
                        cropPhoto(FirstLoadActivity.this, dataList.get(holder.getAdapterPosition()).getImageUri());
                    } else {
                        curSelectIndex = holder.getAdapterPosition();
                        Intent intent = new Intent(FirstLoadActivity.this, PreviewActivity.class);
                        intent.putExtra("onlyPreviewGroup", false);
                        intent.putExtra("selectFolderName", currentFolderName);
                        intent.putExtra("currentItemIndex", holder.getAdapterPosition());
                        intent.putExtra("maxSelectCount", maxCount);
                        intent.putExtra("sizeTypeList", sizeTypeList);
                        intent.putExtra("mAspectX", mAspectX);
                        intent.putExtra("mAspectY", mAspectY);
                        intent.putExtra("isCropPhoto", isCropPhoto);
                        startActivityForResult(intent, INTENT_PREVIEW);
                    }
                });
            } else {
                // The trailing tile asks for image access again; afterwards the adapter flag, the
                // tip bar and the image list are all refreshed, whatever the result.
                holder.itemView.setOnClickListener(v ->
                        PermissionUtils.requestReadMediaPermission(FirstLoadActivity.this, "gmu.permission.media.image", new MediaPermissionCallback() {
                            @Override
                            public void onMediaPermissionResult(int result) {
                                updateRecyclerViewPermissionState();
                                refreshMediaPermissionState();
                                ImageRepository.INSTANCE.reloadAllImages(FirstLoadActivity.this);
                            }
                        })
                );
            }
        }

        @Override
        public int getItemCount() {
            // Adds one for the trailing tile under limited access; for example, 30 images give 31
            // items.
            return showPickMoreItem ? dataList.size() + 1 : dataList.size();
        }
    }

    private static class AlbumSelectMoreViewHolder extends RecyclerView.ViewHolder {

        public AlbumSelectMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the cell's child views so binding and clicks don't search the layout each time.
     */
    private static class AlbumRecyclerViewHolder extends RecyclerView.ViewHolder {

        public ImageView albumIv;
        public View maskView;
        public TextView selectTv;
        public FrameLayout selectFl;

        public AlbumRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            albumIv = itemView.findViewById(R.id.item_album_iv);
            maskView = itemView.findViewById(R.id.item_album_mask_view);
            selectTv = itemView.findViewById(R.id.item_album_selected_tv);
            selectFl = itemView.findViewById(R.id.item_album_selected_fl);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity's hooks from Bimp and ImageRepository so their shared state stops
        // calling into a destroyed screen.
        Bimp.unregisterChangeListener();
        ImageRepository.INSTANCE.setImageQueryCallback(null);
        ImageRepository.INSTANCE.prepareClearCache();
        super.onDestroy();
        // Cleared after super.onDestroy, so the next caller must register again.
        albumInterfaceListener = null;
    }

    /**
     * On API 33 and newer, the picked image is first copied into an app-specific DCIM file named
     * temp.jpg and that path is cropped; older versions crop the picked Uri directly. Both start
     * the crop with request code 3, which onActivityResult handles.
     */
    private void cropPhoto(Activity activity, Uri pickPhotoUri) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String imageTempPath = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "temp.jpg").getAbsolutePath();
                ImageUtils.copyFileFromUri(activity, pickPhotoUri, imageTempPath);
                imageCropUri = ImageUtils.openCropImageIntent(activity, imageTempPath, mAspectX, mAspectY, 3);
            } else {
                imageCropUri = ImageUtils.openCropImageIntent(activity, pickPhotoUri, mAspectX, mAspectY, 3);
            }
        }
    }

}
