/*
 * Helpers behind the album screen. They copy folder items with their pick numbers, keep the pick
 * map, the picked list and the adapter in step when items are chosen or cancelled, and set the
 * confirm and preview button text. They also host the full-screen preview fragment, which talks
 * back to MediaContentActivity. Finally they turn picked or captured images into JPEG files under
 * generated light-resource paths, scaled to fit a bounding box.
 */
package com.wellebex.videogmu.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.ImageAdapterManager;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.imageacquisition.utils.ImageUtils;
import com.wellebex.videogmu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册的选择逻辑、按钮文字、预览页，以及图片结果的处理
 */
public class MediaUtil {
    /**
     * Lets isShowPreviewFragment find the fragment that showPreviewFragment added.
     */
    private static final String PREVIEW_TAG = "media_preview";

    /**
     * 文件夹中各项的副本，带上已选的序号
     */
    public static List<Media> generateNewList(MediaFolder folder, Map<Uri, Integer> chosen) {
        // Clones are returned so pick numbers can be set without changing the Media objects stored
        // in the folder.
        List<Media> list = new ArrayList<>();
        for (Media media : folder.getMedias()) {
            Media copy = media.clone();
            // Items without a Uri, such as the "more" entry, never count as picked.
            Integer num = media.getUri() == null ? null : chosen.get(media.getUri());
            copy.setChoseNum(num == null ? 0 : num);
            list.add(copy);
        }
        return list;
    }

    public static void dealEnsureText(Button button, int choseCount, int maxCount) {
        // Disabled at zero picks. Otherwise the text shows the picked count against the maximum.
        button.setEnabled(choseCount > 0);
        button.setText(choseCount > 0 ? button.getContext().getString(R.string.text_ensure_count, choseCount, maxCount)
                : button.getContext().getString(R.string.text_ensure));
    }

    public static void dealPreviewText(TextView textView, int choseCount) {
        textView.setEnabled(choseCount > 0);
        textView.setText(choseCount > 0 ? textView.getContext().getString(R.string.text_preview_count, choseCount)
                : textView.getContext().getString(R.string.text_preview));
    }

    /**
     * choseCount is the pick number to assign, normally the new total. The map, the picked list
     * and the adapter row are all updated here, so none of them falls behind the others.
     */
    public static void chooseItem(MediaAdapter adapter, Map<Uri, Integer> chosen, ArrayList<Media> choseList, int position, int choseCount) {
        Media media = adapter.getItems().get(position);
        media.setChoseNum(choseCount);
        // The Uri is the key, so picking the same Uri again overwrites its number while adding a
        // second entry to choseList.
        chosen.put(media.getUri(), choseCount);
        choseList.add(media);
        adapter.notifyItemChanged(position);
    }

    /**
     * 取消选中，排在它后面的序号各减一
     */
    public static void cancelItem(MediaAdapter adapter, Map<Uri, Integer> chosen, ArrayList<Media> choseList, int position) {
        Media media = adapter.getItems().get(position);
        // Read before removal, because later picks are renumbered relative to this number.
        int removed = media.getChoseNum();
        chosen.remove(media.getUri());
        // Closes the gap in the numbering. For example, with A=1, B=2 and C=3, cancelling B leaves
        // A=1 and C=2.
        for (Map.Entry<Uri, Integer> entry : chosen.entrySet()) {
            if (entry.getValue() > removed) {
                entry.setValue(entry.getValue() - 1);
            }
        }
        // Walks backwards so removing an entry does not skip the next one. All entries with this
        // Uri are removed.
        for (int i = choseList.size() - 1; i >= 0; i--) {
            if (media.getUri().equals(choseList.get(i).getUri())) {
                choseList.remove(i);
            }
        }
        // Every visible cell is resynced from the map, because renumbering can change cells other
        // than the cancelled one.
        for (Media item : adapter.getItems()) {
            Integer num = item.getUri() == null ? null : chosen.get(item.getUri());
            item.setChoseNum(num == null ? 0 : num);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 打开预览：showAll 时为当前文件夹的全部项，否则为已选的项
     */
    public static void showPreviewFragment(AppCompatActivity activity, boolean showAll, int position) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        // The fragment reads these arguments in onCreateView to choose the list and the first
        // page.
        args.putBoolean("showAll", showAll);
        args.putInt("position", position);
        fragment.setArguments(args);
        // commitNow adds the fragment on top of the activity's content right away, so a
        // findFragmentByTag straight after can see it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, PREVIEW_TAG).commitNow();
    }

    /**
     * 预览打开时关闭它
     *
     * @return 是否关闭了预览
     */
    public static boolean isShowPreviewFragment(Activity activity) {
        // Returns false when no preview is showing, letting the caller handle back presses
        // normally.
        Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG);
        if (fragment == null) {
            return false;
        }
        ((PreviewFragment) fragment).close();
        return true;
    }

    /**
     * 相册的预览页：翻页查看，选中或取消，原图，完成
     */
    public static class PreviewFragment extends Fragment {
        /**
         * Taken from the activity when the view is created: either all items of the current folder
         * or the picked items.
         */
        private List<Media> medias;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final MediaContentActivity activity = (MediaContentActivity) requireActivity();
            View root = inflater.inflate(R.layout.hlvd_fragment_preview, container, false);
            // Ties the fragment to MediaContentActivity. Hosting it in another activity fails at
            // the cast above.
            medias = activity.getPreviewMedias(requireArguments().getBoolean("showAll"));
            final TextView title = root.findViewById(R.id.ps_tv_title);
            final TextView select = root.findViewById(R.id.ps_tv_select);
            final ViewPager pager = root.findViewById(R.id.ps_media_list);
            final CheckBox origin = root.findViewById(R.id.preview_origin_cb);
            final Button ensure = root.findViewById(R.id.ps_btn_ensure);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return medias.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup parent, int position) {
                    ImageView image = new ImageView(parent.getContext());
                    // Pages are plain ImageViews filled by the shared image loader from each
                    // item's Uri.
                    ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(parent.getContext(), medias.get(position).getUri(), image);
                    parent.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup parent, int position, Object object) {
                    parent.removeView((View) object);
                }
            });
            // One routine brings the title, the pick toggle and the original-image box up to date
            // from the activity state. It runs on each page change and after each toggle.
            final Runnable refresh = () -> {
                int index = pager.getCurrentItem();
                title.setText(getString(R.string.text_preview_title_count, index + 1, medias.size()));
                // The emptiness check avoids indexing an empty list. When nothing is shown, the
                // toggle reads as not picked.
                select.setSelected(!medias.isEmpty() && activity.isItemChose(medias.get(index)));
                origin.setChecked(activity.isSelectOriginalImage());
            };
            // The listener is registered before setCurrentItem so that moving to the start page
            // refreshes the header.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    refresh.run();
                }
            });
            // Jumps without animation to the position the caller asked for.
            pager.setCurrentItem(requireArguments().getInt("position"), false);
            root.findViewById(R.id.ps_img_back).setOnClickListener(v -> close());
            select.setOnClickListener(v -> {
                if (!medias.isEmpty()) {
                    // The activity owns the pick state. Refreshing afterwards shows the result of
                    // the toggle.
                    activity.choseItem(medias.get(pager.getCurrentItem()), -1);
                    refresh.run();
                }
            });
            origin.setOnClickListener(v -> activity.originalImageClicked());
            ensure.setOnClickListener(v -> activity.ensure());
            // Runs once so the header matches the start page, whether or not a page-change event
            // fired.
            refresh.run();
            return root;
        }

        void close() {
            MediaContentActivity activity = (MediaContentActivity) requireActivity();
            // The album's pick numbers are refreshed from the activity's picked list before the
            // preview goes away.
            activity.refreshChooseNum(activity.getChoseMedias());
            getParentFragmentManager().beginTransaction().remove(this).commitNow();
        }
    }

    public static Bitmap decodeUriAsBitmap(Uri uri) {
        // Full-size decode from the Uri using the app context of HybridCore. The stream is closed
        // by try-with-resources.
        try (InputStream in = HybridCore.getInstance().getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, whether opening the stream or decoding, gives null rather than an
            // exception.
            return null;
        }
    }

    /**
     * 以不超过 1080x1920 的采样解码
     */
    public static Bitmap getCompressPhoto(Uri uri) {
        Bitmap bitmap = decodeUriAsBitmap(uri);
        // Returns null when the Uri cannot be decoded. Otherwise the bitmap is fitted within
        // MediaManager's default limits.
        return bitmap == null ? null : scaleToFit(bitmap, MediaManager.MAXWIDTHDEFAULT, MediaManager.MAXHEIGHTDEFAULT);
    }

    /**
     * 拍摄的照片缩放到最大宽高以内，存入 GMU 公共目录
     *
     * @param deleteSource 是否删除拍摄的原文件
     */
    public static ArrayList<Media> handleCamerImage(Bitmap bitmap, int maxWidth, int maxHeight, String path, boolean deleteSource) {
        ArrayList<Media> list = new ArrayList<>();
        // Camera images are saved at JPEG quality 90.
        Media media = save(scaleToFit(bitmap, maxWidth, maxHeight), 90);
        if (media != null) {
            list.add(media);
        }
        // The source file is removed whenever deleteSource is set and a path is given, whether or
        // not saving produced a Media.
        if (deleteSource && path != null) {
            new File(path).delete();
        }
        return list;
    }

    /**
     * 相册选中的图片：原图时复制原文件，否则缩放到最大宽高以内并压缩
     */
    public static ArrayList<Media> handlerMediaImage(ArrayList<Media> images, int maxWidth, int maxHeight, boolean originalImage) {
        ArrayList<Media> list = new ArrayList<>();
        for (Media image : images) {
            Media media;
            if (originalImage) {
                media = copy(image);
            } else {
                // Album images are decoded at full size, fitted, and saved at JPEG quality 70.
                // Original-image mode copies the bytes instead and keeps the source format.
                Bitmap bitmap = decodeUriAsBitmap(image.getUri());
                media = bitmap == null ? null : save(scaleToFit(bitmap, maxWidth, maxHeight), 70);
            }
            // Items that fail are dropped, so the result may be shorter than the input but keeps
            // its order.
            if (media != null) {
                list.add(media);
            }
        }
        return list;
    }

    /**
     * Orientation-independent fit: the long side is compared with the larger limit and the short
     * side with the smaller one.
     */
    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The smaller ratio wins and is capped at 1, so images are never enlarged. For example,
        // 4000x3000 with limits 1080x1920 gives min(1920/4000 = 0.48, 1080/3000 = 0.36) = 0.36,
        // which yields 1440x1080.
        float scale = Math.min(1f, Math.min((float) Math.max(maxWidth, maxHeight) / longSide, (float) Math.min(maxWidth, maxHeight) / shortSide));
        // When no scaling is needed, the same bitmap object is returned rather than a copy.
        return scale >= 1f ? bitmap : Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    private static Media save(Bitmap bitmap, int quality) {
        // Each save gets a new generated light-resource name. The file content is JPEG even though
        // the suffix is ".image".
        String lightResource = LightResourcePathUtils.generateGmuLightResourcePath("IMG_", ".image");
        File file = new File(LightResourcePathUtils.lightResourceToGmuCommonPath(lightResource));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            // A write failure gives null, which callers treat as a skipped item.
            return null;
        }
        Media media = new Media();
        media.setMimeType("image/jpeg");
        media.setPath(lightResource);
        media.setWidth(bitmap.getWidth());
        media.setHeight(bitmap.getHeight());
        // Size is measured from the file just written. Width and height come from the scaled
        // bitmap.
        media.setSize(file.length());
        return media;
    }

    private static Media copy(Media image) {
        String lightResource = LightResourcePathUtils.generateGmuLightResourcePath("IMG_", ".image");
        File file = new File(LightResourcePathUtils.lightResourceToGmuCommonPath(lightResource));
        // Bytes are copied from the content Uri to the generated file. A false result gives null.
        if (!ImageUtils.copyFileFromUri(HybridCore.getInstance().getContext(), image.getUri(), file.getAbsolutePath())) {
            return null;
        }
        // The clone keeps the source's Uri, MIME type and dimensions. Only the path and the size
        // now describe the copy.
        Media media = image.clone();
        media.setPath(lightResource);
        media.setSize(file.length());
        return media;
    }
}
