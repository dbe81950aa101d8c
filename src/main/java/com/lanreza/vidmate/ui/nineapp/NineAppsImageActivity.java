/*
 * Shows an array of image addresses full screen in a swipeable pager. start puts the array and the
 * starting index into the intent. onCreate reads them back and builds a pager whose pages are
 * ImageViews, created as the pager asks for them. Each image is loaded through the shared
 * ImageLoader.
 */
package com.lanreza.vidmate.ui.nineapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * An app's screenshots in full, one a page, from the one at the index.
 */
public class NineAppsImageActivity extends BaseSkinFragmentActivity {
    public static void start(Context context, String[] images, int index) {
        // The extra keys "images" and "index" must match the ones onCreate reads.
        context.startActivity(new Intent(context, NineAppsImageActivity.class).putExtra("images", images).putExtra("index", index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra("images");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so identity decides whether a
                // view belongs to a page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(NineAppsImageActivity.this);
                // The image is passed with null display options.
                ImageLoader.getInstance().getLoader().display(images[position], image, (DisplayOptions) null);
                // The view has to be added to the container before it is returned, or the pager
                // has nothing to show for that position.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that the pager drops are removed here, so only the pages the pager keeps
                // hold an ImageView.
                container.removeView((View) object);
            }
        });
        // The index falls back to 0 when the intent has none. It is set after the adapter, because
        // the pager needs a page count to move to.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setContentView(pager);
    }
}
