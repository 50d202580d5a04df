/*
 * Shows the images from the imageparams input param in a ViewPager that fills the content area,
 * with the header and divider hidden, a counter such as 2/5, and a cancel button that finishes the
 * page. Each page is an ImageView created on demand and filled by the app's image loader adapter;
 * LightResource paths are turned into file paths first.
 */
package com.wellebex.imageacquisition.mutilimagechoose.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellebex.gmubase.manager.ImageAdapterManager;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片预览页（模板 gallery_priview）：入参 imageparams 的 images 在翻页中显示，从 selectedIndex 开始
 */
public class GalleryPreviewActivity extends PageBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeader().setVisibility(View.GONE);
        getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        // Inflated with attachToRoot false, so addViewToFullContent decides where the view goes.
        View content = getLayoutInflater().inflate(R.layout.hlig_gallerypriview, getmLayout(), false);
        getmLayout().addViewToFullContent(content);

        JSONObject imageParams = getGMUInputParam().optJSONObject("imageparams");
        // Without imageparams the pager has no pages.
        final JSONArray images = imageParams == null ? new JSONArray() : imageParams.optJSONArray("images");
        final TextView indexTv = findViewById(R.id.gallery_index_tv);
        ViewPager pager = findViewById(R.id.gallery01);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // optString gives an empty string for a missing entry.
                String src = images.optString(position);
                ImageAdapterManager.getInstance().getIHsImgLoaderAdapter().setImage(GalleryPreviewActivity.this,
                        LightResourcePathUtils.isLightResourcePath(src) ? LightResourcePathUtils.lightResourceToGmuCommonPath(src) : src, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager drop pages that fall outside its offscreen
                // range.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of 5 images shows 1/5.
                indexTv.setText((position + 1) + "/" + images.length());
            }
        });
        // selectedIndex defaults to 0; passing false to setCurrentItem jumps without animation.
        int selected = imageParams == null ? 0 : imageParams.optInt("selectedIndex", 0);
        pager.setCurrentItem(selected, false);
        // Set directly because onPageSelected does not fire when the pager is already on that
        // page, e.g. with selectedIndex 0; for index 3 of 5 this shows 4/5.
        indexTv.setText((selected + 1) + "/" + images.length());
        findViewById(R.id.gallery_preview_cancel_iv).setOnClickListener(v -> finish());
    }
}
