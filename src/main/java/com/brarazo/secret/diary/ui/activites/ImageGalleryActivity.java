/*
 * Builds a ViewPager in code. Its adapter creates one ImageView per path in the "images" extra and
 * loads it with Picasso, scaled to fit inside the page, and destroyItem removes pages that leave
 * the screen.
 */
package com.brarazo.secret.diary.ui.activites;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Pages through the "images" paths by swiping, opening at the one-based "currentitem".
 */
public class ImageGalleryActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> images = getIntent().getStringArrayListExtra("images");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return images.size();
            }

            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImageGalleryActivity.this);
                container.addView(image);
                Picasso.get().load(new File(images.get(position))).fit().centerInside().into(image);
                return image;
            }

            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The extra is one-based with a default of 1: a value of 3 opens index 2, and a missing
        // extra opens the first page. It is set after the adapter, because the pager needs a page
        // count before it can move.
        pager.setCurrentItem(getIntent().getIntExtra("currentitem", 1) - 1);
        setContentView(pager);
    }
}
