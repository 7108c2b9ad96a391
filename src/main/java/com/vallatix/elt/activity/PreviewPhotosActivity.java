/*
 * Shows a list of image file paths, passed in the launching intent, as pages of a ViewPager, and
 * Glide loads each path into an ImageView. initView copies the paths into imgAbsolutePathList
 * before the adapter is attached. The adapter reads that list for both its page count and the
 * image of each page, so the list must be filled first. The pager then jumps to the requested
 * start page.
 */
package com.vallatix.elt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renlevio.base.BaseActivity;
import com.vallatix.elt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image paths from the "path" extra as swipeable pages, opening at the "index" extra.
 */
public class PreviewPhotosActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Start page asked for by the caller; stays 0 when there is no intent or no "index" extra.
     */
    private int index;

    private List<String> imgAbsolutePathList = new ArrayList<>();

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void bindView() {

    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> imgPaths = intent.getStringArrayListExtra("path");
            if (imgPaths != null) {
                // A missing "path" extra leaves the list empty, so the pager shows no pages at
                // all.
                imgAbsolutePathList.addAll(imgPaths);
            }
            index = intent.getIntExtra("index", 0);
        }
        ImgPagerAdapter adapter = new ImgPagerAdapter();
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index outside 0..count-1 to the nearest existing page instead of
        // failing.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_preview_photos;
    }

    class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgAbsolutePathList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Inflated without a parent so the page can be attached by hand below; the same view
            // is returned as the page key that isViewFromObject compares and destroyItem removes.
            View view = View.inflate(PreviewPhotosActivity.this, R.layout.item_viewpager, null);
            ImageView imageView = view.findViewById(R.id.image_view);
            Glide.with(PreviewPhotosActivity.this).load(imgAbsolutePathList.get(position)).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // Each page is keyed by its own view, so identity comparison is enough.
            return view == o;
        }
    }
}
