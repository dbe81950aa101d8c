package com.lanreza.vidmate.ui.whatsapp.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.whatsapp.fragment.PreviewFragment;
import com.lanreza.vidmate.ui.whatsapp.saver.StatusSaverItem;
import com.ixnobex.library.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the status items passed as JSON in "image_list". It hands back the page
 * it closes on as the "index" result extra.
 */
public class PreviewActivity extends BaseSkinFragmentActivity {

    private int position;
    private String referer;
    private int selectedIndex ;
    ViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    private String from = "";
    private List<StatusSaverItem> items = new ArrayList<>();
    private int currentPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsapp_saver_preview_activity);
        applyWindowStyle();

        // The incoming position indexes the list including ad entries. The loop below converts it
        // to an index into the ad-free items.
        position = getIntent().getIntExtra("position", 0);


        try {
            List<StatusSaverItem>  list = JsonUtils.parseList(getIntent().getStringExtra("image_list"), StatusSaverItem.class);
            if (list != null && position < list.size()) {
                StatusSaverItem item = list.get(position);

            }


            // Ad entries are skipped; the start position moves back for each one before it
            for (int i = 0; i < list.size(); i++) {
                // Only ads before the start entry shift it. For example, [item, ad, item, item]
                // with position 3 ends as items of size 3 with position 2.
                if (list.get(i).getAd() == null) {
                    items.add(list.get(i));
                } else {
                    if (position > i) {
                        position --;
                    }
                }
            }

        } catch (Exception e) {
            // A parse failure leaves items as filled so far, possibly empty, and the screen still
            // opens.
            Logger.error(e, "", new Object[]{""});
        }

        referer = getIntent().getStringExtra("referer");

        // selectedIndex starts at the adjusted position, not the caller's raw one.
        selectedIndex = position;
        from = getIntent().getStringExtra("from");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initPager();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void supportFinishAfterTransition() {
        Intent intent = new Intent();
        // The index counts only non-ad entries, so it can be lower than the caller's list index
        // when ads preceded the page.
        intent.putExtra("index", viewPager.getCurrentItem());
        setResult(Activity.RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("index", viewPager.getCurrentItem());
        setResult(Activity.RESULT_OK, intent);
    }

    private void applyWindowStyle() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        ImageView back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initPager() {

        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                final StatusSaverItem item = items.get(position);
                String local = from;
                if (position > currentPage) { // right
                    currentPage = position;
                }
                if (position < currentPage) { // left
                    currentPage = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Set after setAdapter so the adapter's count already covers the start page.
        viewPager.setCurrentItem(position);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
    }

    float touchStartX = 0;
    float touchStartY = 0;
    boolean dragging = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // An empty items list gives an empty pager.
            return items == null ? 0 : items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Only the fragment built for the start page gets true. Clearing position to -1 stops
            // a fragment rebuilt later from getting it again.
            PreviewFragment fragment = PreviewFragmentFactory.create(items.get(position), from, position == PreviewActivity.this.position, referer);
            if (position == PreviewActivity.this.position) {
                PreviewActivity.this.position = -1;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every data change rebuild all page fragments.
            return POSITION_NONE;
        }
    }
}
