/*
 * Lets the user pick images, videos or both from the device's media folders, shown page by page in
 * a four-column grid, and returns the picked items to the caller. onCreate reads the limits from
 * ConfigManager, then builds the views, starts an asynchronous folder load and wires the buttons.
 * MediaHelper calls back into mediaFolderCallback and mediasCallback, which fill the folders and
 * feed the adapter. The selection is kept in choseMedias, choseMediaList and choseCount, which the
 * grid taps and the public preview methods both change. When only limited media access is granted,
 * each loaded list ends with an extra item that asks for more permission and reloads everything.
 */
package com.wellebex.videogmu.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.permission.MediaPermissionCallback;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.imageacquisition.mutilimagechoose.activity.CacheActivity;
import com.wellebex.imageacquisition.mutilimagechoose.adapter.MyToast;
import com.wellebex.videogmu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MediaContentActivity extends AppCompatActivity implements MediaCallback, FolderAdapter.OnAdapterItemClickListener, MediaView.OnMediaViewClickListener {

    private RelativeLayout headerRl;
    private RelativeLayout selectMoreRl;
    private Button selectFolderBt;
    private ImageView cancelIv;
    private TextView previewTv;
    private Button confirmBt;
    private CheckBox originCheckBox;
    private RecyclerView mediaRv;
    private TextView mediaEmptyTv;

    /**
     * Default limit, replaced in onCreate by the configured maximum; selecting past it shows a
     * toast instead.
     */
    private int maxCount = 9;
    /**
     * Decides whether the original-image checkbox is shown and which originalImage extra ensure
     * puts in the result.
     */
    private  ArrayList<String> sizeTypeList;

    private int curSelectIndex = 0;

    private MediaAdapter mediaAdapter;
    /**
     * Maps each selected item's Uri to its selection order number; holding a key is what counts as
     * selected in isItemChose.
     */
    private Map<Uri, Integer> choseMedias;
    /**
     * Selected items in the order they were picked; this list is what ensure returns.
     */
    private ArrayList<Media> choseMediaList;

    /**
     * Number of selected items, also used as the order number given to the next pick.
     */
    private int choseCount = 0;
    /**
     * Keeps the scroll listener from starting a second page load before mediasCallback clears it.
     */
    private boolean isLoading;
    /**
     * Null until the first mediaFolderCallback; index 0 is the folder getAllMedias searches when
     * another folder is on screen.
     */
    private List<MediaFolder> folders;
    private FolderHelper folderHelper;
    /**
     * Index in folders of the folder on screen; mediasCallback's empty-page path reads it.
     */
    private int currFolderPos = 0;
    /**
     * True only under a limited grant; then each loaded list gets an extra permission item and the
     * banner is shown.
     */
    private boolean isShowMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlvd_activity_media_album);
        // Read before initView, which uses sizeTypeList to decide on the checkbox.
        maxCount = ConfigManager.getInstance().getMaxCount();
        sizeTypeList = ConfigManager.getInstance().getSizeTypeList();
        // Registers this activity with CacheActivity so that CacheActivity.finishActivity, used by
        // cancel and confirm, closes it; the contains check keeps it from being added twice.
        if (CacheActivity.activityList == null) {
            CacheActivity.activityList = new LinkedList<>();
        }
        if (!CacheActivity.activityList.contains(this)) {
            CacheActivity.addActivity(this);
        }
        // initData and initEvent use views found here, so this order must stay.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        headerRl = findViewById(R.id.media_header_rl);
        selectMoreRl = findViewById(R.id.album_select_more_rl);

        TextView textview = findViewById(R.id.album_select_more_text);

        String text = getString(com.wellebex.imageacquisition.R.string.hlig_album_goto_setting, AppConfig.getAppName());
        textview.setText(text);

        selectFolderBt = findViewById(R.id.media_select_folder_bt);
        cancelIv = findViewById(R.id.media_cancel_iv);
        previewTv = findViewById(R.id.media_preview_tv);
        confirmBt = findViewById(R.id.media_confirm_bt);
        originCheckBox = findViewById(R.id.media_origin_cb);
        mediaRv = findViewById(R.id.media_rv);
        mediaEmptyTv = findViewById(R.id.media_empty_tv);

        // The checkbox appears only when both original and compressed sizes are allowed and
        // selection mode is not 1.
        if(sizeTypeList != null && sizeTypeList.contains("original") && sizeTypeList.contains("compressed") &&ConfigManager.getInstance().getSelectionMode() != 1){
            originCheckBox.setVisibility(View.VISIBLE);
        }

        // A limited grant shows the banner and turns on the extra permission item; any other
        // result hides both.
        int mediaPermission = PermissionUtils.checkReadMediaPermission(this, "gmu.permission.media.video");

        if(mediaPermission == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_LIMIT_GRANTED){
            selectMoreRl.setVisibility(View.VISIBLE);
            isShowMore = true;
        }else{
            selectMoreRl.setVisibility(View.GONE);
            isShowMore = false;
        }

    }

    private void initData() {
        // Starts empty; the load callbacks fill it later.
        mediaAdapter = new MediaAdapter(this, new ArrayList<Media>());
        mediaAdapter.setOnMediaViewClickListener(this);
        // The scroll listener casts this manager to LinearLayoutManager, which works because
        // GridLayoutManager extends it.
        mediaRv.setLayoutManager(new GridLayoutManager(this, 4));
        mediaRv.setAdapter(mediaAdapter);
        // reLoadData runs initData again, so these new maps also clear any earlier selection.
        choseMedias = new HashMap<>();
        choseMediaList = new ArrayList<>();
        // Asynchronous; results come back through mediaFolderCallback with this activity as the
        // callback.
        MediaHelper.loadFolder(this, ConfigManager.getInstance().getSelectionMode(), this);

        // A reload replaces the listener of the earlier load.
        mediaRv.clearOnScrollListeners();
        mediaRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //判断当前layoutManager是否为GridLayoutManager
                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                if (layoutManager instanceof GridLayoutManager) {
                    //通过LayoutManager找到当前显示的最后的item的position
                    //判断是否滚动到底部
                    if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        //加载更多功能的代码
                        if(!isLoading){
                            // The page passed here is the one mediasCallback set to the last
                            // loaded page plus one, so each bottom reach asks for the next page
                            // once.
                            if(folders != null && folders.get(currFolderPos).hasMore()){
                                isLoading = true;
                                MediaHelper.loadMedia(MediaContentActivity.this, folders.get(currFolderPos).getBucketId(), folders.get(currFolderPos).getPage(), ConfigManager.getInstance().getSelectionMode(), MediaContentActivity.this);
                            }
                        }
                    }
                }
            }
        });

        // Sets the button texts for the current count, which is zero on first load and after a
        // reload.
        refreshBtStatus();
    }

    @Override
    public void mediaFolderCallback(List<MediaFolder> folders) {
        // With no folders, a limited grant still gets a placeholder folder so the permission item
        // can be shown; otherwise the empty text appears.
        if(folders == null || folders.isEmpty()){
            if(isShowMore){
                MediaFolder mediaFolder = new MediaFolder(-9223372036854775805L, "可访问的照片");
                // On first load folders is still null; after reLoadData it is the emptied old
                // list.
                if(this.folders == null){
                    this.folders = new ArrayList<>();
                }
                this.folders.add(mediaFolder);
                initMediaFolder(mediaFolder);
            }else{
                mediaEmptyTv.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The first folder in the list is opened by default.
        this.folders = folders;
        initMediaFolder(folders.get(0));
    }

    @Override
    public void mediasCallback(long bucketId, int page, List<Media> medias) {
        // Any answer, even an empty one, lets scrolling ask for pages again.
        isLoading = false;
        if(medias == null || medias.isEmpty()){
            // A later page with no items leaves the loaded ones as they are.
            if(page > 0){
                return;
            }
            // An empty first page under a limited grant shows a grid holding only the permission
            // item.
            if(isShowMore){
                // The folder being loaded is the current one, which relies on mediaFolderCallback
                // having filled folders before an empty page comes back.
                MediaFolder mediaFolder = this.folders.get(currFolderPos);
                mediaFolder.getMedias().add(Media.createMoreMedia());
                mediaAdapter.setData(MediaUtil.generateNewList(mediaFolder, choseMedias));
            }else{
                mediaEmptyTv.setVisibility(View.VISIBLE);
            }
            return;
        }
        MediaFolder matchedMediaFolder = null;
        // The answer can belong to any folder, so it is matched by bucket id; if none matches, the
        // adapter keeps its data.
        for(MediaFolder mediaFolder : folders){
            if(mediaFolder.getBucketId() == bucketId){
                // A first page replaces earlier items so a reload does not duplicate them; e.g.
                // page 0 returning 30 items leaves 30 items and sets the page to 1 for the next
                // request.
                if(mediaFolder.getPage() == 0){
                    mediaFolder.getMedias().clear();
                }
                mediaFolder.setPage(page + 1);
                mediaFolder.getMedias().addAll(medias);
                // Under a limited grant the permission item is appended after this page's items.
                if(isShowMore){
                    mediaFolder.getMedias().add(Media.createMoreMedia());
                }
                matchedMediaFolder = mediaFolder;
                break;
            }
        }

        if(matchedMediaFolder != null){
            // generateNewList gets the selection map so picked items keep their marks in the new
            // list.
            mediaAdapter.setData(MediaUtil.generateNewList(matchedMediaFolder, choseMedias));
        }
    }

    /**
     * Opens a folder: a folder with no cached items loads its current page, otherwise its cached
     * items go straight to the adapter.
     */
    private void initMediaFolder(MediaFolder mediaFolder){
        // Clears any pending load flag left from the folder shown before.
        isLoading = false;
        selectFolderBt.setText(mediaFolder.getBucketName());
        if(mediaFolder.getMedias().size() == 0){
            MediaHelper.loadMedia(this, mediaFolder.getBucketId(), mediaFolder.getPage(), ConfigManager.getInstance().getSelectionMode(), MediaContentActivity.this);
        }else{
            mediaAdapter.setData(MediaUtil.generateNewList(mediaFolder, choseMedias));
        }
    }

    private void initEvent() {
        selectFolderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideFolders();
            }
        });

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheActivity.finishActivity();
            }
        });

        previewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false with position 0 opens the preview over the selected items, per
                // getPreviewMedias.
                MediaUtil.showPreviewFragment(MediaContentActivity.this, false, 0);
            }
        });

        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensure();
            }
        });
    }

    /**
     * 展开收缩文件夹列表
     */
    private void showHideFolders() {
        // With one folder or none there is nothing to switch to, so the list is never opened.
        if (folders == null || folders.size()<=1){
            return;
        }

        // Built lazily from the current folders list; reLoadData drops it so the next open uses
        // the new list.
        if(folderHelper == null){
            RecyclerView folderListView = findViewById(R.id.media_folder_list);
            folderHelper = new FolderHelper(this, findViewById(R.id.layout_media_folder), folderListView, folders);
        }

        // Toggles: an open list is hidden and a closed one shown.
        boolean isOpen = !folderHelper.isOpen();
        folderHelper.setOnAdapterItemClickListener(this);

        if (isOpen) {
            folderHelper.show();
        } else {
            folderHelper.hide();
        }
    }

    @Override
    public void onAdapterItemClicked(View view, MediaFolder mediaFolder, int position) {
        // Closes the folder list, then sets the index before initMediaFolder because an empty
        // first page reads folders at currFolderPos.
        showHideFolders();
        // 切换不同文件夹
        currFolderPos = position;
        initMediaFolder(mediaFolder);
    }

    /**
     * 刷新按钮的状态
     */
    private void refreshBtStatus() {
        // Both texts depend only on the current count and the limit.
        MediaUtil.dealEnsureText(confirmBt, choseCount, maxCount);
        MediaUtil.dealPreviewText(previewTv, choseCount);
    }

    @Override
    public void onMediaViewClicked(View view, int itemType, Media media, int position) {
        // Type 3 is the extra permission item; the requested group follows selection mode: 0 asks
        // for images, 1 for videos and any other mode for both.
        if(itemType == 3){
            String[] mediaPermissionGroup;
            if(ConfigManager.getInstance().getSelectionMode() == 0){
                mediaPermissionGroup = new String[]{"gmu.permission.media.image"};
            }else if(ConfigManager.getInstance().getSelectionMode() == 1){
                mediaPermissionGroup = new String[]{"gmu.permission.media.video"};
            }else{
                mediaPermissionGroup = new String[]{"gmu.permission.media.image", "gmu.permission.media.video"};
            }
            PermissionUtils.requestReadMediaPermission(HybridCore.getInstance().getCurrentActivity(), mediaPermissionGroup, new MediaPermissionCallback() {
                @Override
                public void onMediaPermissionResult(int permissionStatus) {
                    // A full grant hides the banner and the extra item; any other result keeps
                    // them, and both paths then reload from scratch.
                    if(permissionStatus == PermissionUtils.MediaPermission.MEDIA_PERMISSION_RESULT_GRANTED){
                        selectMoreRl.setVisibility(View.GONE);
                        isShowMore = false;
                    }else{
                        selectMoreRl.setVisibility(View.VISIBLE);
                        isShowMore = true;
                    }
                    reLoadData();
                }
            });

        }else if(itemType == 1) {
            // Type 1 opens the preview at the tapped position, and type 2 toggles the item's
            // selection.
            MediaUtil.showPreviewFragment(this, true, position);
        } else if (itemType == 2) {
            itemSelect(media, position);
        }
    }

    /**
     * Resets folders, folder list, count and position; initData then resets the selection maps,
     * the adapter and the scroll listener and loads the folders again.
     */
    private void reLoadData(){
        folders.clear();
        folderHelper = null;
        choseCount = 0;
        currFolderPos = 0;
        initData();
    }

    /**
     * 选择和取消的逻辑
     */
    private boolean itemSelect(Media media, int position) {
        if (!isItemChose(media)) {
            // 如果图片已经大于设置的最大数量
            if (choseCount >= maxCount) {
                MyToast.showTextToast(this,
                        String.format(getResources().getString(R.string.text_max_count), maxCount));
                return false;
            }

            // In mode 2 the part of the MIME type before the slash must match the first selected
            // item; e.g. with "image/jpeg" selected, "video/mp4" compares "image" with "video" and
            // is refused.
            if (ConfigManager.getInstance().getSelectionMode() == 2) {
                List<Media> array = getChoseMedias();

                if (array.size() > 0
                        && !array.get(0)
                        .getMimeType()
                        .substring(
                                0,
                                array.get(0)
                                        .getMimeType()
                                        .indexOf("/"))
                        .equals(media.getMimeType().substring(
                                0,
                                media.getMimeType()
                                        .indexOf("/")))) { // 是否互斥
                    MyToast.showTextToast(
                            this,
                            getResources().getString(
                                    R.string.text_mutex_info));
                    return false;
                }
            }

            // Counting first gives the new item the next order number; e.g. with two selected, the
            // third gets 3.
            choseCount++;
            // 当未选择该图片的时候，点击相当于选择图片
            MediaUtil.chooseItem(mediaAdapter, choseMedias, choseMediaList, position, choseCount);
        } else {
            choseCount--;
            // 当选择该图片的时候，点击相当于取消图片
            MediaUtil.cancelItem(mediaAdapter, choseMedias, choseMediaList, position);
        }
        // 刷新确定按钮
        MediaUtil.dealEnsureText(confirmBt, choseCount, maxCount);

        MediaUtil.dealPreviewText(previewTv, choseCount);
        return true;
    }

    /**
     * 选择和取消的逻辑
     */
    private boolean itemSelectPreview(Media media, int position) {
        if (!isItemChose(media)) {
            // 如果图片已经大于设置的最大数量
            if (choseCount >= maxCount) {
                MyToast.showTextToast(this,
                        String.format(getResources().getString(R.string.text_max_count), maxCount));
                return false;
            }

            if (ConfigManager.getInstance().getSelectionMode() == 2) {
                List<Media> array = getChoseMedias();

                if (array.size() > 0
                        && !array.get(0)
                        .getMimeType()
                        .substring(
                                0,
                                array.get(0)
                                        .getMimeType()
                                        .indexOf("/"))
                        .equals(media.getMimeType().substring(
                                0,
                                media.getMimeType()
                                        .indexOf("/")))) { // 是否互斥
                    MyToast.showTextToast(
                            this,
                            getResources().getString(
                                    R.string.text_mutex_info));
                    return false;
                }
            }

            choseCount++;
            // The order number is stored on the item and in the map so both views agree.
            media.setChoseNum(choseCount);
            choseMedias.put(media.getUri(), media.getChoseNum());
            choseMediaList.add(media);
        } else {
            choseCount--;
            // Every order number above the removed one moves down by one; e.g. removing number 2
            // from 1, 2, 3 leaves 1 and 2.
            for(Uri key : choseMedias.keySet()){
                Integer cNum = choseMedias.get(key);
                if(cNum != null && cNum > media.getChoseNum()){
                    choseMedias.put(key, cNum - 1);
                }
            }
            choseMedias.remove(media.getUri());
            choseMediaList.remove(media);
        }
        // 刷新确定按钮
        MediaUtil.dealEnsureText(confirmBt, choseCount, maxCount);
        MediaUtil.dealPreviewText(previewTv, choseCount);
        return true;
    }

    public boolean isSelectOriginalImage() {
        return originCheckBox.isChecked();
    }

    public void originalImageClicked() {
        originCheckBox.setChecked(!originCheckBox.isChecked());
    }

    public boolean isItemChose(Media media){
        return choseMedias.containsKey(media.getUri());
    }

    /**
     * true gives the adapter's list for the folder on screen; false gives the selected items in
     * order.
     */
    public List<Media> getPreviewMedias(boolean showAll) {
        if(showAll) {
            return mediaAdapter.getItems();
        } else {
            return getChoseMedias();
        }
    }

    public List<Media> getAllMedias(){
        // When folder 0 is on screen its adapter list is used directly; otherwise folder 0's list
        // is rebuilt with the current marks.
        if(currFolderPos == 0){
            return mediaAdapter.getItems();
        }else{
            return MediaUtil.generateNewList(folders.get(0), choseMedias);
        }
    }

    /**
     * Filters folder 0's items down to selected Uris and sorts them by ascending order number.
     */
    public List<Media> getChoseMedias(){
        List<Media> allMedias = getAllMedias();
        List<Media> selectMedias = new ArrayList<>();
        for(Media media : allMedias){
            if(choseMedias.containsKey(media.getUri())){
                selectMedias.add(media);
            }
        }
        Collections.sort(selectMedias, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                return o1.getChoseNum() > o2.getChoseNum() ? 1 : -1;
            }
        });
        return selectMedias;
    }

    public boolean choseItem(Media media, int position){
        // -1 means the caller does not know the position, so it is looked up by Uri in folder 0's
        // items; it stays -1 when nothing matches.
        if(position == -1) {
            List<Media> allMedias = getAllMedias();
            int mPos = 0;
            for (Media mallMedia : allMedias) {
                if (media.getUri().equals(mallMedia.getUri())) {
                    position = mPos;
                    break;
                }
                mPos++;
            }
        }
        return itemSelectPreview(media, position);
    }

    /**
     * Copies every adapter item with the order number from the matching preview item, or 0 when
     * none matches, and sets this new list so the grid redraws the numbers.
     */
    public void refreshChooseNum(List<Media> previewMedias){
        List<Media> medias = mediaAdapter.getItems();
        List<Media> newMedias = new ArrayList<>();
        for(Media media : medias){
            Media nMedia = media.clone();
            nMedia.setChoseNum(0);
            for(Media selectMedia : previewMedias){
                if(selectMedia.getUri().equals(media.getUri())){
                    nMedia.setChoseNum(selectMedia.getChoseNum());
                    break;
                }
            }
            newMedias.add(nMedia);
        }
        mediaAdapter.setData(newMedias);
    }

    /**
     * With nothing selected the tap does nothing; otherwise items are renumbered 1 to n in pick
     * order before being returned.
     */
    public void ensure() {
        if (choseMediaList.size() == 0) return;
        for(int i = 0; i < choseMediaList.size(); i++) {
            choseMediaList.get(i).setChoseNum(i + 1);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("backMedia", choseMediaList);
        // Both sizes allowed sends the checkbox state, only original sends true, only compressed
        // sends false, and neither adds no extra.
        if(sizeTypeList != null){
            if(sizeTypeList.contains("original") && sizeTypeList.contains("compressed") ){
                intent.putExtra("originalImage", originCheckBox.isChecked());

            }else if(sizeTypeList.contains("original")){
                intent.putExtra("originalImage", true);
            }else if(sizeTypeList.contains("compressed")){
                intent.putExtra("originalImage", false);
            }
        }
        // The result is set before CacheActivity closes the activity so the caller receives it.
        setResult(RESULT_OK, intent);

        CacheActivity.finishActivity();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list, then gives way while MediaUtil reports the
        // preview, and only then cancels and finishes.
        if (folderHelper != null && folderHelper.isOpen()) { // 关闭文件夹列表
            showHideFolders();
            return;
        }
        if (MediaUtil.isShowPreviewFragment(this)) return;
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
