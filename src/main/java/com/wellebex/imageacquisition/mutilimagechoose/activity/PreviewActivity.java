/*
 * Shows a full-screen, swipeable preview of images above a horizontal thumbnail strip built from
 * the shared selection list Bimp.tempSelectBitmap. It lets the user check or uncheck each image,
 * crop it and confirm. initData reads the intent extras, copies the source list and wires the
 * pager and thumbnail adapters. After that, page changes, check clicks and confirm clicks keep
 * isCurrentItemSelected, thumbSelectItemIndex and the Bimp selection in step. In group-preview
 * mode an uncheck is only recorded in thumbDeleteItemList and applied to the selection on confirm
 * or back; in folder mode it changes Bimp at once. A crop result arrives in onActivityResult and
 * replaces the current image's Uri in both lists.
 */
package com.wellebex.imageacquisition.mutilimagechoose.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellebex.animationimage.apng.decode.ApngParser;
import com.wellebex.animationimage.webp.decode.WebpParser;
import com.wellebex.gmubase.bean.imageAdapter.DiskCacheStrategy;
import com.wellebex.gmubase.bean.imageAdapter.HsImageListener;
import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.ImageAdapterManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.dao.ImageAcquisition;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;
import com.wellebex.imageacquisition.mutilimagechoose.view.subscaleview.ImageSource;
import com.wellebex.imageacquisition.mutilimagechoose.view.subscaleview.ImageViewState;
import com.wellebex.imageacquisition.mutilimagechoose.view.subscaleview.SubsamplingScaleImageView;
import com.wellebex.imageacquisition.utils.ImageRepository;
import com.wellebex.imageacquisition.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreviewActivity extends Activity {
  /**
   * Payloads for notifyItemChanged, so that a partial bind updates only the highlight frame or
   * only the mask without reloading the thumbnail image.
   */
  private static final String NOTIFY_PAYLOADS_SELECT = "select";
  private static final String NOTIFY_PAYLOADS_CHECK = "check";

  private RelativeLayout headerRl;
  private ImageView closeIv;
  private Button confirmBt;

  private ViewPager previewVp;

  private RecyclerView thumbRv;

  private CheckBox originCb;
  private TextView checkTv;
  private TextView editTv;
  private LinearLayout bottomLl;
  private LinearLayout linearLayout;

  /**
   * Copies of the paged images, made by deepCopyImageDataList; every page position and
   * previewCurrentItemIndex indexes this list.
   */
  private ArrayList<ImageData> previewDataList;
  /**
   * Created only in group-preview mode and left null otherwise, which is why readers test
   * isOnlyPreviewGroup or null first. Holds selection entries the user unchecked that are still
   * waiting to be removed.
   */
  private ArrayList<ImageData> thumbDeleteItemList;
  /**
   * A null list means no size choice is offered, and confirm then reports plain selected photos.
   */
  private ArrayList<String> sizeTypeList;

  private ThumbAdapter thumbAdapter;
  private MyPagerAdapter pagerAdapter;

  /**
   * True when the current page's image is in tempSelectBitmap and, in group mode, not waiting in
   * thumbDeleteItemList; it drives the check icon.
   */
  private boolean isCurrentItemSelected = false;
  private boolean isOnlyPreviewGroup = true;
  private boolean isPreviewFullScreen = false;
  private String selectFolderName;

  private int previewCurrentItemIndex;
  private int maxSelectCount;
  private int screenWidth;
  private int screenHeight;

  private AnimatorSet hideFuncTabAnimatorSet;
  private AnimatorSet showFuncTabAnimatorSet;

  /**
   * Position of the current page's image in tempSelectBitmap, or -1 when it is not there; it is
   * also the thumbnail row that is highlighted.
   */
  private int thumbSelectItemIndex = -1;
  private int mAspectX;
  private int mAspectY;
  private int mMaxWidth = 1080;
  private int mMaxHeight = 1920;

  private boolean isCropPhoto = false;
  private boolean originalChecked = false;
  /**
   * Output Uri of the last crop request, stored by cropPhoto; cropFlag turns true only when that
   * crop comes back with RESULT_OK.
   */
  private Uri imageCropUri = null;
  private boolean cropFlag = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hlig_preview_activity);

    // initView must run first because initEvent and initData both use the view fields it fills.
    initView();
    initEvent();
    initData();
  }

  private void initView() {
    headerRl = findViewById(R.id.album_preview_header_rl);
    closeIv = findViewById(R.id.album_preview_cancel_iv);
    confirmBt = findViewById(R.id.album_preview_confirm_bt);
    previewVp = findViewById(R.id.album_preview_vp);
    thumbRv = findViewById(R.id.album_preview_thumb_rv);
    originCb = findViewById(R.id.album_preview_origin_cb);
    checkTv = findViewById(R.id.album_preview_check_tv);
    editTv = findViewById(R.id.album_preview_edit);
    bottomLl = findViewById(R.id.album_preview_bottom_ll);
    linearLayout = findViewById(R.id.album_preview_origin_cb_ll);

    // Keeps three pages on each side of the current one alive, so swiping back and forth does not
    // reload neighbouring images.
    previewVp.setOffscreenPageLimit(3);
  }

  private void initData() {
    isOnlyPreviewGroup = getIntent().getBooleanExtra("onlyPreviewGroup", true);
    selectFolderName = getIntent().getStringExtra("selectFolderName");
    previewCurrentItemIndex = getIntent().getIntExtra("currentItemIndex", 0);
    maxSelectCount = getIntent().getIntExtra("maxSelectCount", 9);
    mAspectX = getIntent().getIntExtra("mAspectX", 0);
    mAspectY = getIntent().getIntExtra("mAspectY", 0);
    isCropPhoto = getIntent().getBooleanExtra("isCropPhoto", false);
    sizeTypeList = getIntent().getStringArrayListExtra("sizeTypeList");
    originalChecked = getIntent().getBooleanExtra("originalChecked", false);

    // The original-size checkbox appears only when both size types are offered; with one type,
    // confirm picks the size flag from the list itself.
    if (sizeTypeList != null && (sizeTypeList.contains("original") && sizeTypeList.contains("compressed"))) {
      linearLayout.setVisibility(View.VISIBLE);
      originCb.setVisibility(View.VISIBLE);
      originCb.setChecked(originalChecked);
    } else {
      linearLayout.setVisibility(View.GONE);
      originCb.setVisibility(View.GONE);
    }

    // Group mode previews the current selection; folder mode previews every image of the chosen
    // folder, and thumbDeleteItemList stays null.
    if (isOnlyPreviewGroup) {
      previewDataList = deepCopyImageDataList(Bimp.getTempSelectBitmap());
      thumbDeleteItemList = new ArrayList<>();
    } else {
      previewDataList = deepCopyImageDataList(ImageRepository.INSTANCE.queryAllImagesByFolderNameSync(selectFolderName));
    }

    pagerAdapter = new MyPagerAdapter();
    previewVp.setAdapter(pagerAdapter);

    thumbAdapter = new ThumbAdapter();

    // The copied page item is looked up in the shared selection with indexOf, so the match depends
    // on ImageData.equals; the result also sets the initial checked state.
    thumbSelectItemIndex = Bimp.tempSelectBitmap.indexOf(previewDataList.get(previewCurrentItemIndex));
    isCurrentItemSelected = thumbSelectItemIndex >= 0;

    thumbRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    thumbRv.setAdapter(thumbAdapter);

    if (thumbSelectItemIndex >= 0) {
      thumbRv.scrollToPosition(thumbSelectItemIndex);
    }

    // Hiding slides the header up by 50dp and the bottom bar down by 146dp over 300ms; the show
    // set plays the same offsets in reverse.
    ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerRl, "translationY", 0, -GmuUtils.dip2px(this,50));
    ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomLl, "translationY", 0, GmuUtils.dip2px(this,146));
    hideFuncTabAnimatorSet = new AnimatorSet();
    hideFuncTabAnimatorSet.play(headerAnimator).with(bottomAnimator);
    hideFuncTabAnimatorSet.setDuration(300);

    headerAnimator = ObjectAnimator.ofFloat(headerRl, "translationY", -GmuUtils.dip2px(this,50), 0);
    bottomAnimator = ObjectAnimator.ofFloat(bottomLl, "translationY", GmuUtils.dip2px(this,146), 0);
    showFuncTabAnimatorSet = new AnimatorSet();
    showFuncTabAnimatorSet.play(headerAnimator).with(bottomAnimator);
    showFuncTabAnimatorSet.setDuration(300);

    // Opens on the requested page, then sets the check icon, the confirm count and the edit button
    // for that page.
    previewVp.setCurrentItem(previewCurrentItemIndex);
    setCheckTvStatus();
    refreshConfirmBt();
    refreshEditTV(previewDataList.get(previewCurrentItemIndex));

    // Screen size feeds the initial zoom computed when a still image is put into the page.
    WindowManager wm = this.getWindowManager();
    screenWidth = wm.getDefaultDisplay().getWidth();
    screenHeight = wm.getDefaultDisplay().getHeight();
  }

  private void initEvent() {
    // Empty listeners make the bars clickable, so taps on them are consumed instead of falling
    // through to the pager beneath.
    headerRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    bottomLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    closeIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // notifyThumbSelectChange must run before setCheckTvStatus, because it recomputes the
    // isCurrentItemSelected value that the icon reads.
    previewVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        previewCurrentItemIndex = position;
        notifyThumbSelectChange();
        setCheckTvStatus();
        refreshEditTV(previewDataList.get(previewCurrentItemIndex));
      }
    });

    checkTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unchecking in group mode only marks the entry for deletion and redraws its mask, so
        // thumbnail positions stay stable. In folder mode the entry leaves Bimp and its row is
        // removed, and the strip is hidden once nothing is left.
        if (isCurrentItemSelected) {
          if (isOnlyPreviewGroup) {
            thumbDeleteItemList.add(Bimp.tempSelectBitmap.get(thumbSelectItemIndex));
            thumbAdapter.notifyItemChanged(thumbSelectItemIndex, NOTIFY_PAYLOADS_CHECK);
          } else {
            Bimp.remove(thumbSelectItemIndex);
            thumbAdapter.notifyItemRemoved(thumbSelectItemIndex);
            if (Bimp.tempSelectBitmap.isEmpty()) {
              thumbRv.setVisibility(View.GONE);
            }
          }
          isCurrentItemSelected = false;
        } else {
          // Re-checking in group mode takes the entry off the pending-deletion list; the row stays
          // where it was.
          if (isOnlyPreviewGroup) {
            thumbDeleteItemList.remove(Bimp.tempSelectBitmap.get(thumbSelectItemIndex));
            thumbAdapter.notifyItemChanged(thumbSelectItemIndex, NOTIFY_PAYLOADS_CHECK);
            isCurrentItemSelected = true;
          } else {
            // Folder mode appends the image to the end of the selection only while below the
            // limit. Example: with maxSelectCount 9 and 9 selected, only the toast appears and
            // nothing changes.
            if (Bimp.tempSelectBitmap.size() < maxSelectCount) {
              Bimp.add(previewDataList.get(previewCurrentItemIndex));
              thumbSelectItemIndex = Bimp.tempSelectBitmap.size() - 1;
              thumbAdapter.notifyItemInserted(thumbSelectItemIndex);
              thumbRv.scrollToPosition(thumbSelectItemIndex);
              isCurrentItemSelected = true;
              thumbRv.setVisibility(View.VISIBLE);
            } else {
              Toast.makeText(PreviewActivity.this, "超过最大可选数量" + maxSelectCount, Toast.LENGTH_SHORT).show();
            }
          }
        }
        // Both the icon and the count refresh after every branch, including the refused one.
        setCheckTvStatus();
        refreshConfirmBt();
      }
    });

    confirmBt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If nothing would be left selected and the current page is unchecked, this click selects
        // the current page, so confirm never returns an empty selection.
        if (Bimp.tempSelectBitmap.size() == (isOnlyPreviewGroup ? thumbDeleteItemList.size() : 0) && !isCurrentItemSelected) {
          checkTv.performClick();
        }
        // Pending deletions are applied before the listener is told, so it sees the final
        // selection.
        if (isOnlyPreviewGroup && !thumbDeleteItemList.isEmpty()) {
          for (ImageData item : thumbDeleteItemList) {
            Bimp.tempSelectBitmap.remove(item);
          }
        }
        // With both size types the checkbox state is passed; with one type a fixed flag is passed.
        // A non-null list containing neither type sends no callback.
        if(FirstLoadActivity.albumInterfaceListener != null) {
          //图片尺寸类型列表
          if(sizeTypeList != null) {
            if (sizeTypeList.contains("original") && sizeTypeList.contains("compressed")) {//原图I 压缩图
              FirstLoadActivity.albumInterfaceListener.onReceivedPickPhotos(originCb.isChecked());
            } else if (sizeTypeList.contains("original")) {//原图
              FirstLoadActivity.albumInterfaceListener.onReceivedPickPhotos(true);
            } else if (sizeTypeList.contains("compressed")) {//压缩图片
              FirstLoadActivity.albumInterfaceListener.onReceivedPickPhotos(false);
            }
          }else{
            FirstLoadActivity.albumInterfaceListener.onReceivedSelectedPhotos();
          }
        }
        CacheActivity.finishActivity();
        finish();
      }
    });

    // The edit button acts only in crop mode and crops the image of the current page.
    editTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isCropPhoto) {
          //裁剪
          cropPhoto(PreviewActivity.this, previewDataList.get(previewCurrentItemIndex).getImageUri());
        }
      }
    });
  }

  /**
   * Builds a new ImageData from each getter, so setImageUri on a preview item after a crop leaves
   * the source entries alone; the selection entry is updated separately in onActivityResult.
   */
  private ArrayList<ImageData> deepCopyImageDataList(List<ImageData> sourceDataList) {
    ArrayList<ImageData> imageDataList = new ArrayList<>(sourceDataList.size());
    for (ImageData imageData : sourceDataList) {
      imageDataList.add(
        new ImageData(
          imageData.getImageId(),
          imageData.getImageUri(),
          imageData.getImagePath(),
          imageData.getImageName(),
          imageData.getFolderName(),
          imageData.getImageSize(),
          imageData.getImageOrientation()
        )
      );
    }
    return imageDataList;
  }

  /**
   * The edit button stays visible only for single selection with cropping; then the first three
   * bytes of the image decide whether it is hidden as a gif.
   */
  private void refreshEditTV(ImageData imageData) {
    editTv.setVisibility(View.VISIBLE);
    if (!(maxSelectCount == 1 && isCropPhoto)) {
      editTv.setVisibility(View.GONE);
    }

    //判断当前图片是否是gif格式
    InputStream inputStream = null;
    String fileType = null;
    try {
      // If opening or reading fails, fileType stays null and the visibility chosen above stands.
      inputStream = getContentResolver().openInputStream(imageData.getImageUri());
      byte[] b = new byte[3];
      inputStream.read(b, 0, b.length);
      fileType = ImageAcquisition.bytesToHexString(b);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // The hex string of the three bytes counts as a gif when it occurs inside the fixed hex
    // constant.
    if ("gif".equals(fileType != null && "47494638".contains(fileType) ? "gif" : null)) {
      editTv.setVisibility(View.GONE);
    }
  }

  @Override
  public void onBackPressed() {
    // Back also applies pending deletions, so leaving by back and leaving by confirm end with the
    // same selection.
    if (isOnlyPreviewGroup && !thumbDeleteItemList.isEmpty()) {
      for (ImageData item : thumbDeleteItemList) {
        Bimp.remove(item);
      }
    }

    // The result carries the checkbox state, plus the crop Uri as text when a single-select crop
    // succeeded. It is set before super.onBackPressed, which finishes the activity.
    Intent intent = new Intent();
    intent.putExtra("originalChecked", originCb.isChecked());
    if(maxSelectCount == 1 && cropFlag) {
      intent.putExtra("cropImagePath", imageCropUri.toString());
    }
    setResult(Activity.RESULT_OK, intent);

    super.onBackPressed();
  }

  /**
   * Pages are FrameLayouts tagged with their position. Each page's image arrives asynchronously
   * and picks a viewer by format.
   */
  private class MyPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return previewDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      final SubsamplingScaleImageView img = new SubsamplingScaleImageView(container.getContext());

      final ImageView animImageView = new ImageView(container.getContext());
      animImageView.setBackgroundColor(Color.parseColor("#00000000"));

      final FrameLayout mFrameLayout = new FrameLayout(container.getContext());
      mFrameLayout.setBackgroundColor(Color.parseColor("#00000000"));
      mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      mFrameLayout.setTag(position);

      img.setMaxScale(20.0f);
      img.setBackgroundColor(Color.parseColor("#00000000"));
      // Loads with no disk cache, skipping the memory cache and overriding the size to 1080 by
      // 1080, with the result delivered to the listener instead of a view.
      HsImageStrategy strategy = new HsImageStrategy();
      strategy.setTargetType(4);
      strategy.setDiskCacheStrategy(DiskCacheStrategy.NONE);
      strategy.setSkipMemoryCache(true);
      strategy.setOverride(1080, 1080);

      strategy.setImageListener(new HsImageListener() {
        @Override
        public void onLoadFailed(Object uri, Object error, ImageView view, Map params) {
          super.onLoadFailed(uri, error, view, params);
        }

        @Override
        public void onLoadStarted(Object uri, ImageView view, Map params) {
          super.onLoadStarted(uri, view, params);
        }

        @Override
        public void onResourceReady(Object uri, Object result, ImageView view, Map params) {
          super.onResourceReady(uri, result, view, params);

          File file = null;

          // Only a File result is handled; any other result leaves the page empty.
          if (uri instanceof File) {
            file = (File) uri;
          }
          if (file == null) return;

          try {
            // APNG, animated WebP and gif files go to a plain ImageView through the loader,
            // because the subsampling view shows only still images.
            if (ApngParser.isApng(file.getCanonicalPath()) || WebpParser.isAwebp(file.getCanonicalPath()) || com.wellebex.imageacquisition.mutilimagechoose.Utils.ImageUtils.isGif(file.getCanonicalPath())) {
              ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(HybridCore.getInstance().getContext(), file.getCanonicalPath(), animImageView);
              img.setVisibility(View.GONE);
              animImageView.setTag(position);

              FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              fl.gravity = Gravity.CENTER;
              animImageView.setLayoutParams(fl);
              mFrameLayout.addView(animImageView);
              // The frame joins the pager only here, inside the load callback, so a failed load
              // adds no view for that page.
              container.addView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
              animImageView.setVisibility(View.GONE);

              img.setMaxScale(20.0f);
              ImageSource source = ImageSource.uri(file.getCanonicalPath());
              // inJustDecodeBounds reads only the image size into options without decoding pixels.
              final BitmapFactory.Options options = new BitmapFactory.Options();
              options.inJustDecodeBounds = true;
              BitmapFactory.decodeFile(file.getCanonicalPath(), options);
              // Initial scale is (screenHeight − status bar) × screenWidth / screenHeight / image
              // width. Example: screen 1080×2400, status bar 80, image width 3000 gives 2320 ×
              // 1080 / 2400 / 3000 = 0.348.
              img.setImage(source, new ImageViewState((float) (screenHeight - BaseTool.getStatusBarHeight()) * screenWidth / screenHeight / options.outWidth, new PointF(0, 0), 0));
              img.setTag(position);

              FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
              fl.gravity = Gravity.CENTER;
              img.setLayoutParams(fl);
              mFrameLayout.addView(img);
              container.addView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      });

      ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImageIntoTarget(HybridCore.getInstance().getContext(), previewDataList.get(position).getImageUri(), null, strategy);
      // Tapping either viewer flips full-screen mode and slides the bars out or back.
      img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          isPreviewFullScreen = !isPreviewFullScreen;
          animFuncTab();
        }
      });

      animImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          isPreviewFullScreen = !isPreviewFullScreen;
          animFuncTab();
        }
      });
      // The frame is returned at once as the page key for isViewFromObject, even though it is
      // added to the container later.
      return mFrameLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    /**
     * Only the current page's view reports POSITION_NONE, so notifyDataSetChanged after a crop
     * rebuilds just that page with the new Uri and keeps the others.
     */
    @Override
    public int getItemPosition(Object object) {
      View view = (View) object;
      if (previewCurrentItemIndex == (int) view.getTag()) {
        return POSITION_NONE;
      } else {
        return POSITION_UNCHANGED;
      }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

  /**
   * Recomputes the checked state from Bimp and the deletion list, then redraws the previously
   * highlighted row and the new one with the SELECT payload.
   */
  private void notifyThumbSelectChange() {
    int newSelectIndex = Bimp.tempSelectBitmap.indexOf(previewDataList.get(previewCurrentItemIndex));
    isCurrentItemSelected = newSelectIndex >= 0;
    if (thumbDeleteItemList != null && !thumbDeleteItemList.isEmpty() && thumbDeleteItemList.contains(previewDataList.get(previewCurrentItemIndex))) {
      isCurrentItemSelected = false;
    }

    if (thumbSelectItemIndex >= 0) {
      thumbAdapter.notifyItemChanged(thumbSelectItemIndex, NOTIFY_PAYLOADS_SELECT);
    }

    thumbAdapter.notifyItemChanged(newSelectIndex, NOTIFY_PAYLOADS_SELECT);
    thumbSelectItemIndex = newSelectIndex;
  }

  private void setCheckTvStatus() {
    int resId = isCurrentItemSelected ? R.drawable.hlig_icon_checked : R.drawable.hlig_icon_uncheck;
    checkTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, resId), null, null, null);
  }

  private class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapterViewHolder> {
    @Override
    public ThumbAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = getLayoutInflater().inflate(R.layout.hlig_item_thumb, parent, false);
      return new ThumbAdapterViewHolder(view);
    }

    /**
     * Only the first payload is read. CHECK redraws the pending-deletion mask, SELECT redraws the
     * highlight frame, and no payload means a full bind.
     */
    @Override
    public void onBindViewHolder(ThumbAdapterViewHolder holder, int position, List<Object> payloads) {
      if (payloads.isEmpty()) {
        onBindViewHolder(holder, position);
      } else {
        String type = payloads.get(0).toString();
        ImageData itemMediaData = Bimp.tempSelectBitmap.get(position);

        if (NOTIFY_PAYLOADS_CHECK.equals(type)) {
          if (thumbDeleteItemList == null || thumbDeleteItemList.isEmpty() || !thumbDeleteItemList.contains(itemMediaData)) {
            holder.maskView.setVisibility(View.GONE);
          } else {
            holder.maskView.setVisibility(View.VISIBLE);
          }
        } else if (NOTIFY_PAYLOADS_SELECT.equals(type)) {
          if (itemMediaData.equals(previewDataList.get(previewCurrentItemIndex))) {
            holder.selectBgView.setVisibility(View.VISIBLE);
          } else {
            holder.selectBgView.setVisibility(View.GONE);
          }
        }
      }
    }

    @Override
    public void onBindViewHolder(ThumbAdapterViewHolder holder, int position) {
      ImageData itemMediaData = Bimp.tempSelectBitmap.get(position);
      ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(HybridCore.getInstance().getContext(), itemMediaData.getImageUri(), holder.thumbIv);

      if (itemMediaData.equals(previewDataList.get(previewCurrentItemIndex))) {
        holder.selectBgView.setVisibility(View.VISIBLE);
      } else {
        holder.selectBgView.setVisibility(View.GONE);
      }

      if (thumbDeleteItemList != null && !thumbDeleteItemList.isEmpty() && thumbDeleteItemList.contains(itemMediaData)) {
        holder.maskView.setVisibility(View.VISIBLE);
      } else {
        holder.maskView.setVisibility(View.GONE);
      }

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition is read at click time because rows may be inserted or removed after
          // binding. An entry not in the preview list gives -1 and the tap is ignored.
          int itemIndex = previewDataList.indexOf(Bimp.tempSelectBitmap.get(holder.getAdapterPosition()));
          if (itemIndex >= 0) {
            previewVp.setCurrentItem(itemIndex);
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      return Bimp.tempSelectBitmap.size();
    }
  }

  private static class ThumbAdapterViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbIv;
    public View maskView;
    public View selectBgView;

    public ThumbAdapterViewHolder(View itemView) {
      super(itemView);
      thumbIv = itemView.findViewById(R.id.item_thumb_iv);
      maskView = itemView.findViewById(R.id.item_thumb_unselected_mask_view);
      selectBgView = itemView.findViewById(R.id.item_thumb_selected_bg_view);
    }
  }

  /**
   * The count excludes pending deletions. Example: 3 selected, 1 unchecked in group mode,
   * maxSelectCount 9 shows 2/9.
   */
  private void refreshConfirmBt() {
    int deleteSize = isOnlyPreviewGroup ? thumbDeleteItemList.size() : 0;
    // maxSelectCount, 最大可选择的数量
    // Bimp.tempSelectBitmap.size() - deleteSize, 已经选择的数量
    confirmBt.setText("完成(" + (Bimp.tempSelectBitmap.size() - deleteSize) + "/" + maxSelectCount + ")");
  }

  /**
   * isPreviewFullScreen is flipped before this call, so true hides the bars and false shows them
   * again.
   */
  private void animFuncTab() {
    if (isPreviewFullScreen) {
      hideFuncTabAnimatorSet.start();
    } else {
      showFuncTabAnimatorSet.start();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Case 3 matches the request code that cropPhoto passes when it opens the crop intent.
    switch (requestCode) {
      case 3: //裁剪图片返回
        if (resultCode == Activity.RESULT_OK) {
          cropFlag = true;

          if (imageCropUri != null) {
            if (previewDataList != null && !previewDataList.isEmpty()) {
              // The current page takes the cropped Uri and the pager rebuilds that page.
              previewDataList.get(previewCurrentItemIndex).setImageUri(imageCropUri);
              pagerAdapter.notifyDataSetChanged();
            }
            // A cropped image always ends up selected; the click runs the normal check handler,
            // including its limit check.
            if(!isCurrentItemSelected){
              checkTv.performClick();
            }
            if(!Bimp.tempSelectBitmap.isEmpty()){
              // The lookup runs after the click so an image it just appended is found, and the
              // selection entry then takes the cropped Uri as well.
              int thumbSelectItemIndex = Bimp.tempSelectBitmap.indexOf(previewDataList.get(previewCurrentItemIndex));
              if(thumbSelectItemIndex >= 0){
                Bimp.tempSelectBitmap.get(thumbSelectItemIndex).setImageUri(imageCropUri);
                thumbAdapter.notifyItemChanged(thumbSelectItemIndex);
              }
            }
          }
        }
        else {
          // On cancel, the prepared crop target is removed from the system album and is no
          // crop result.
          ImageUtils.deleteImageInSystemAlbum(this, imageCropUri);
          cropFlag = false;
        }
        break;
      default:
        break;
    }
  }

  /**
   * 裁剪图片
   */
  private void cropPhoto(Activity activity, Uri uri) {
    if (activity != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        String picturePath = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "temp.jpg").getAbsolutePath();
        ImageUtils.copyFileFromUri(activity, uri, picturePath);
        imageCropUri = ImageUtils.openCropImageIntent(activity, picturePath, mAspectX, mAspectY, 3);
      } else {
        imageCropUri = ImageUtils.openCropImageIntent(activity, uri, mAspectX, mAspectY, 3);
      }
    }
  }
}
